/*
 * Writes shp_user and shp_account rows; challenges are random UUIDs that a later call presents to
 * finish a step. Accounts start inactive and are activated by their challenge. A password reset
 * stores a challenge by email with setupChallenge, and updatePassword then consumes it.
 */
package net.dratenix.shape.iam;

import java.util.UUID;

import net.dratenix.nojs.AppContext;
import net.dratenix.shape.data.api.IPersistenceManager;

/** Users and their accounts: registration, activation and password changes by challenge. */
public class ConfManager {

  public static final ConfManager INSTANCE = new ConfManager(AppContext.persistenceManager());

  private final IPersistenceManager pm;

  private ConfManager(IPersistenceManager pm) {
    this.pm = pm;
  }

  // Returns the new user's id, or null when the nickname is taken
  public String registerUser(String name, String surname, String email, String nickname, String passwordHash) {
    if (!pm.select("select id from shp_user where nickname=?", nickname).isEmpty()) {
      return null;
    }
    String idUser = UUID.randomUUID().toString();
    pm.update("insert into shp_user (id, name, surname, email, nickname, password) values (?, ?, ?, ?, ?, ?)",
        idUser, name, surname, email, nickname, passwordHash);
    return idUser;
  }

  // Creates an inactive account with its API token; returns the challenge that activates it
  public String defaultCreateAccount(String idUser, String groupName, String roleName) {
    String challenge = UUID.randomUUID().toString();
    // tok and challenge are separate random UUIDs; only the challenge is returned, and active
    // starts at 0.
    pm.update("insert into shp_account (id, id_user, id_usergroup, id_role, active, tok, challenge) values (?, ?, ?, ?, 0, ?, ?)",
        UUID.randomUUID().toString(), idUser, LoginService.INSTANCE.resolveGroupId(groupName),
        LoginService.INSTANCE.resolveRoleId(roleName), UUID.randomUUID().toString(), challenge);
    return challenge;
  }

  public void activateAccount(String challenge) {
    // Clearing challenge makes it single-use: a repeat call matches no row and changes nothing.
    pm.update("update shp_account set active=1, challenge=null where challenge=?", challenge);
  }

  public void updatePassword(String challenge, String passwordHash) {
    pm.update("update shp_user set password=?, challenge=null where challenge=?", passwordHash, challenge);
  }

  public void setupChallenge(String email, String challenge) {
    // Every user row with this email gets the same challenge.
    pm.update("update shp_user set challenge=? where email=?", challenge, email);
  }
}
