package net.dratenix.shape.iam;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IDto;

public class RequestUtil {

  public static final RequestUtil INSTANCE = new RequestUtil();

  /** The proxy in front of the server, and the header in which it passes the client certificate's CN. */
  public enum ProxyType {
    HAPROXY("x-ssl-client-cn");

    private final String commonNameHeader;

    ProxyType(String commonNameHeader) {
      this.commonNameHeader = commonNameHeader;
    }
  }

  private RequestUtil() { }

  // The token of the account that owns the session, null when there is no such session
  public String getTokenFromSessionId(String sessionId) {
    List<IDto> rows = AppContext.persistenceManager().select(
        "select a.tok from shp_session s join shp_account a on a.id = s.id_account where s.id=?", sessionId);
    return rows.isEmpty() ? null : rows.get(0).get("tok");
  }

  public static String getCommonName(HttpServletRequest request, ProxyType proxyType) {
    return request.getHeader(proxyType.commonNameHeader);
  }
}
