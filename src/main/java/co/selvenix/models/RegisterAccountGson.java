/*
 * Registration body and response in one class: the private credential fields are sent, while
 * token, available and user are read back.
 */
package co.selvenix.models;

public class RegisterAccountGson {
  public String token;
  public boolean available;
  public UserGson user;

  private String username;
  private String email;
  private String password1;
  private String password2;

  /**
   * password2 comes before password1 in the parameters, and each value is stored in the field of
   * the same name.
   */
  public RegisterAccountGson(String username, String email, String password2, String password1) {
    this.username = username;
    this.email = email;
    this.password1 = password1;
    this.password2 = password2;
  }

  /**
   * Sets only the email; username and both passwords stay null.
   */
  public RegisterAccountGson(String email) {
    this.email = email;
  }


}
