/*
 * Logs each request through RequestLog before passing it down the filter chain.
 */
package net.dratenix.nojs.server.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import net.dratenix.nojs.telemetry.RequestLog;

public class RequestLogFilter implements Filter {
    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws ServletException {

        try
        {
            HttpServletResponse resp = (HttpServletResponse) servletResponse;
            RequestLog.INSTANCE.log((HttpServletRequest) servletRequest);
            // Logging comes first, so a request is logged even if later handling fails; if logging
            // throws, the chain is skipped.
            filterChain.doFilter(servletRequest, resp);

        } catch (Exception e) {
            // Wraps any failure, including IOException from the chain, because only
            // ServletException is declared.
            throw new ServletException(e);
        }
    }

}
