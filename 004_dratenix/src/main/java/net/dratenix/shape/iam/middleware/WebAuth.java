/*
 * Reads the session-cookie value from a request and hands it, with the request, to LoginService to
 * find the account.
 */
package net.dratenix.shape.iam.middleware;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.LoginService;

public class WebAuth {

  private static final String SESSION_COOKIE = "session-cookie";

  private WebAuth() { }

  // The account of the request's session cookie; null when there is none
  public static Account account(HttpServletRequest request) {
    String cookie = null;
    if (null != request.getCookies()) {
      for (Cookie c : request.getCookies()) {
        // If several cookies share the name, the last one wins; with no cookies at all, null is
        // passed on.
        if (SESSION_COOKIE.equals(c.getName())) {
          cookie = c.getValue();
        }
      }
    }
    return LoginService.INSTANCE.resolveIdAccount(cookie, request);
  }
}
