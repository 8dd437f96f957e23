/*
 * Login body and response in one class: the username and password are private and only sent, while
 * token and user are read back.
 */
package co.selvenix.models;

public class LoginAccountGson {
  public String token;
  public UserGson user;
  private String username;
  private String password;

  public LoginAccountGson(String username, String password) {
    this.username = username;
    this.password = password;
  }
}
