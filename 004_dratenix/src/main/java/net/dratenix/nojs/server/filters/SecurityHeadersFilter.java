/*
 * Sets four fixed security headers on every response passing through, then continues the chain.
 */
package net.dratenix.nojs.server.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class SecurityHeadersFilter implements Filter {
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		HttpServletResponse resp = (HttpServletResponse) servletResponse;
		resp.setHeader("X-Content-Type-Options", "nosniff");
		resp.setHeader("X-Frame-Options", "DENY");
		resp.setHeader("Referrer-Policy", "same-origin");
		resp.setHeader("Content-Security-Policy", "default-src 'self'");
		// The headers go on before the chain runs, so they precede any body written downstream,
		// which may still replace them.
		filterChain.doFilter(servletRequest, resp);
	}
}
