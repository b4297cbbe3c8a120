package net.dratenix.shape.iam.middleware;

import jakarta.servlet.http.HttpServletRequest;

import net.dratenix.shape.iam.Account;
import net.dratenix.shape.iam.LoginService;

public class ApiAuth {

  private ApiAuth() { }

  // The active account whose API token is the client certificate's common name
  public static Account resolveCN(String commonName) {
    return LoginService.INSTANCE.getAccountFromToken(commonName);
  }

  // The id of the account that ApiAuthFilter put on the request, null when there is none
  public static String accountId(HttpServletRequest request) {
    Account account = (Account) request.getAttribute("current-account");
    return null == account ? null : account.id;
  }
}
