/*
 * Login and session helpers: user lookup by nickname, password checks through PasswordService, and
 * account resolution by user, role and group or by token. resolveIdAccount picks the token source:
 * a session cookie is looked up in the session table through RequestUtil, and without a cookie the
 * proxy-supplied common name is used. Both paths end in getAccountFromToken, which matches
 * shp_account.tok. Most lookups take the first query row and turn exceptions into null. Callers
 * share INSTANCE and its persistence manager from AppContext.
 */
package net.dratenix.shape.iam;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.core.Response;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;
import net.dratenix.shape.data.dto.Dto;
import net.dratenix.shape.data.dto.Wheres;
import net.dratenix.shape.iam.model.LoginUser;

import org.apache.log4j.Logger;

@SuppressWarnings("WeakenedAccess")
public class LoginService {

  public static final LoginService INSTANCE = new LoginService();
  /**
   * Tells RequestUtil.getCommonName which proxy's request data to read the common name from.
   */
  private static final RequestUtil.ProxyType PROXY_TYPE = RequestUtil.ProxyType.HAPROXY;

  private static Logger log = Logger.getLogger("LoginService");
  private IPersistenceManager pm = AppContext.persistenceManager();

  private LoginService() { }

  /**
   * Removes the shp_session row whose id equals the cookie value.
   */
  public void deleteSession(String cookie) {
    Wheres wheres = new Wheres();
    wheres.put("id", cookie);
    Dto dto = Dto.of("shp_session");
    pm.delete(dto, wheres);
  }

  /**
   * Each item must carry "name" and "value" entries, or toString throws. A repeated name keeps the
   * last value, and a null list gives an empty map.
   */
  public Map<String, String> getInputParameters(List<Hashtable<String, String>> valuesList) {
    Map<String, String> payload = new Hashtable<>();
    if (valuesList != null) {
      for (Hashtable<String, String> item : valuesList) {
        String key = item.get("name").toString();
        String value = item.get("value").toString();
        payload.put(key, value);
      }
    }
    return payload;
  }

  public boolean passwordMatch(String password, LoginUser loginUser) {
    return PasswordService.INSTANCE.check(password, loginUser.password);
  }

  /**
   * There is no catch here, so an unknown nickname surfaces as IndexOutOfBoundsException from
   * get(0) and callers must handle it.
   */
  public LoginUser retrieveUser(String userNickname) {
    IDto userDto = pm.query(String.format("select id as id_user, nickname, password from %s  where nickname='%s' ", "shp_user", escapeSql(userNickname))).get(0);
    return new LoginUser(userDto.get("id_user"), userDto.get("nickname"),userDto.get("password"));
  }

  /**
   * Success and failure both answer with HTTP 200, so clients tell them apart by the code: "0"
   * here, "0001" in loginFailedResponse.
   */
  public Response buildOkResponse() {
    Hashtable resultHash = new Hashtable();
    resultHash.put("code","0");
    resultHash.put("description","OK");
    return Response.status(200).entity(resultHash).build();
  }

  /**
   * Every attribute value is cast to String, so a non-String attribute throws ClassCastException.
   * Hashtable also rejects null values.
   */
  public Map loadSessionMap(HttpSession session) {
    Map resultHash = new Hashtable();
    Enumeration<String> attributeNames = session.getAttributeNames();
    while (attributeNames.hasMoreElements()) {
      String attribute = attributeNames.nextElement();
      String elem = (String)session.getAttribute(attribute);
      resultHash.put(attribute,elem);
    }
    return resultHash;
  }

  public Response loginFailedResponse() {
    HashMap errorResponse = new HashMap();
    errorResponse.put("code","0001");
    errorResponse.put("description","login error");
    return Response.status(200).entity(errorResponse).build();
  }

  /**
   * A missing role or group, or any query error, gives null. Of several matching account rows only
   * the first is used.
   */
  public Account getAccount(String id_user, String roleName, String groupName) {
    try {
      String id_role = resolveRoleId(roleName);
      log.debug("id_role"+id_role);
      String id_usergroup = resolveGroupId(groupName);
      log.debug("id_usergroup"+id_usergroup);
      String sql = String.format("select id as id_account, id_user, id_usergroup, id_role, active from %s  where id_user='%s'  and id_role='%s'  and id_usergroup='%s' ", "shp_account", escapeSql(id_user), id_role, id_usergroup);
      log.debug("sql:[" + sql + "]");
      List<IDto> dtoList = pm.query(sql);
      return dtoList.size() < 1 ? null : populateAccount(dtoList.get(0));
    } catch (Exception e) {
      return null;
    }
  }

  public String resolveRoleId(String roleName) {
    IDto roleRecord = pm.query(String.format("select id as id_role, name, description from %s where name='%s'", "shp_role", escapeSql(roleName))).get(0);
    return roleRecord.get("id_role");
  }

  public String resolveGroupId(String groupName) {
    IDto groupRecord = pm.query(String.format("select id as id_group, name, description from %s where name='%s'", "shp_usergroup", escapeSql(groupName))).get(0);
    return groupRecord.get("id_group");
  }

  // Doubles single quotes so a value stays inside its SQL string literal
  private static String escapeSql(String value) {
    return null == value ? null : value.replace("'", "''");
  }

  /**
   * Returns null unless "active" is exactly "1" and all four ids are present and non-empty.
   */
  private Account populateAccount(IDto accountRecord) {
    String id_account = accountRecord.get("id_account");
    String id_user = accountRecord.get("id_user");
    String id_usergroup = accountRecord.get("id_usergroup");
    String id_role = accountRecord.get("id_role");
    String active = accountRecord.get("active");
    if(!"1".equals(active)){
      return null;
    }
    if (null == id_account || id_account.isEmpty() || null == id_user || id_user.isEmpty() || null == id_usergroup || id_usergroup.isEmpty() || null == id_role || id_role.isEmpty()) {
      return null;
    }
    return new Account(id_account, id_user, id_usergroup, id_role);
  }

  /**
   * The token is compared with the tok column. When no row matches, get(0) throws and the catch
   * returns null.
   */
  public Account getAccountFromToken(String commonName) {
    try {
      IDto accountRecord = pm.query(String.format("select id as id_account, id_user, id_usergroup, id_role, active from %s where tok='%s'", "shp_account", escapeSql(commonName))).get(0);
      return populateAccount(accountRecord);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * With a cookie the session table is the only source, and nothing falls back to the request's
   * common name even if the session lookup finds nothing.
   */
  public Account resolveIdAccount(String cookie, HttpServletRequest request) {
    String token = null;
    if (null != cookie) {
      token = getTokenFromSessionTable(cookie);
      return resolveAccount(token);
    } else {
      return matchIdAccount(request);
    }
  }

  private Account matchIdAccount(HttpServletRequest request) {
    try {
      String commonName = RequestUtil.getCommonName(request,PROXY_TYPE);
      return resolveAccount(commonName);
    } catch (Exception e) {
      return null;
    }
  }

  private Account resolveAccount(String commonName) {
    return getAccountFromToken(commonName);
  }

  static String getTokenFromSessionTable(String cookie) {
    return RequestUtil.INSTANCE.getTokenFromSessionId(cookie);
  }

  public String userNickname(Account account) {
    try {
      // The query's arguments are formatted into its %s placeholders, as pm.query is used in the
      // gallery service. A missing user or any error gives null.
      return pm.query("select nickname from shp_user where id='%s'", escapeSql(account.idUser)).get(0).get("nickname");
    }
    catch(Exception e) {
      return null;
    }
  }

}
