package net.dratenix.shape.iam;

/** An account: a user's membership of a group with a role (table shp_account). */
public class Account {
  public final String id;
  public final String idUser;
  public final String idUsergroup;
  public final String idRole;

  public Account(String id, String idUser, String idUsergroup, String idRole) {
    this.id = id;
    this.idUser = idUser;
    this.idUsergroup = idUsergroup;
    this.idRole = idRole;
  }
}
