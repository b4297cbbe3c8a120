/*
 * Resolves an account from the x-ssl-client-cn request header and publishes the path, method, role
 * name and account as request attributes. The request continues only if the account is absent or
 * holds the self-provisioning role.
 */
package net.dratenix.nojs.server.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.LoginService;
import net.dratenix.shape.iam.middleware.ApiAuth;

public class ApiAuthFilter implements Filter {
    public static final String ROLE_NAME = "role-self-provisioning";

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletResponse resp = (HttpServletResponse) servletResponse;
        final String token = ((HttpServletRequest) servletRequest).getHeader("x-ssl-client-cn");
        Account account = ApiAuth.resolveCN(token);
        final String requestPath = ((HttpServletRequest) servletRequest).getServletPath();
        final String requestMethod = ((HttpServletRequest) servletRequest).getMethod();
        servletRequest.setAttribute("REQUEST-PATH", requestPath);
        servletRequest.setAttribute("REQUEST-METHOD", requestMethod);
        // Set even when no account resolves, so downstream code sees the role name with a null
        // current-account.
        servletRequest.setAttribute("current-role", ROLE_NAME);
        servletRequest.setAttribute("current-account", account);

        // check if the account has the self provisioning role
        String roleId = LoginService.INSTANCE.resolveRoleId(ROLE_NAME);

        // A null account skips the role check and reaches the chain; a mismatch throws an Error,
        // so the chain is never called.
        if (null != account && !account.idRole.equals(roleId)) {
            throw new IllegalAccessError();
        }

        filterChain.doFilter(servletRequest, resp);
    }

}
