/*
 * Gson model for a social-login reply: a token and the user.
 */
package co.selvenix.models;

public class SocialLoginResponse {
  public String token;
  public UserGson user;
}
