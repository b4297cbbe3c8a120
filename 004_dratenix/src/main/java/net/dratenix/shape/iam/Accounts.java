/*
 * Finds the Account that a user holds in a named role. It resolves the role id from shp_role, then
 * scans the user's shp_account rows for that role id. Any exception along the way is logged and
 * turns into a null result.
 */
package net.dratenix.shape.iam;

import java.util.List;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;

import org.apache.log4j.Logger;

public class Accounts {
  public static final Accounts INSTANCE = new Accounts(AppContext.persistenceManager());
  private static Logger log = Logger.getLogger("TokenUtil");

  private final IPersistenceManager pm;

  private Accounts(IPersistenceManager pm) {
    this.pm = pm;
  }

  /**
   * An unknown role name makes get(0) throw, which ends in null. Only the first row with the
   * matching role is tried: if it is inactive, populateAccount returns null and the break stops
   * the search.
   */
  public Account fromUserAndRole(String id_user, String roleName) {
    Account account = null;
    try {
      IDto roleRecord = pm.query(String.format("select id as id_role, name, description from %s where name='%s'", "shp_role", escapeSql(roleName))).get(0);
      String id_role = roleRecord.get("id_role");
      List<IDto> accountRecordList = pm.query(String.format("select id as id_account, id_user, id_usergroup, id_role, active from %s where id_user='%s'", "shp_account", escapeSql(id_user)));
      for (IDto dto : accountRecordList) {
        String match = dto.get("id_role");
        if (match.equals(id_role)) {
          account = populateAccount(dto);
          break;
        }
      }
    } catch (Exception e) {
      log.error("" + e);
      account = null;
    }
    return account;
  }

  // Doubles single quotes so a value stays inside its SQL string literal
  private static String escapeSql(String value) {
    return null == value ? null : value.replace("'", "''");
  }

  /**
   * Returns null unless "active" is exactly "1" and all four ids are present and non-empty.
   */
  private static Account populateAccount(IDto accountRecord) {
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
}
