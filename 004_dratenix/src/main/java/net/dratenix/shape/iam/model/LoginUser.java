package net.dratenix.shape.iam.model;

/** A user as read for a login: its id, nickname and stored password hash. */
public class LoginUser {
  public final String id;
  public final String nickname;
  public final String password;

  public LoginUser(String id, String nickname, String password) {
    this.id = id;
    this.nickname = nickname;
    this.password = password;
  }
}
