/*
 * Session rows link a caller-chosen session id to an account and record its creation time.
 */
package net.dratenix.shape.iam;

import java.sql.Timestamp;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IPersistenceManager;

/** The web sessions of the accounts (table shp_session). */
public class SessionService {

  public static final SessionService INSTANCE = new SessionService(AppContext.persistenceManager());

  private final IPersistenceManager pm;

  private SessionService(IPersistenceManager pm) {
    this.pm = pm;
  }

  public void storeSession(Account account, String sessionId) {
    // The id is stored as given and is the value RequestUtil.getTokenFromSessionId later looks up.
    pm.update("insert into shp_session (id, id_account, created) values (?, ?, ?)", sessionId, account.id,
        new Timestamp(System.currentTimeMillis()));
  }

  public void deleteSessionForAccount(String idAccount) {
    // Removes all sessions of the account at once, whichever ids they have.
    pm.update("delete from shp_session where id_account=?", idAccount);
  }
}
