/*
 * Gson model for the password change call: the constructor fills the three password fields, which
 * Gson writes under the snake_case keys, while id and token stay unset until Gson reads them from
 * the answer.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Sent with the current and the new password; the answer carries the user's id and the new token.
 */
public class ChangePasswordGson {
  @SerializedName(value = "current_password")
  public String currentPassword;

  @SerializedName(value = "new_password")
  public String newPassword;

  @SerializedName(value = "confirm_password")
  public String confirmPassword;

  public String id;

  public String token;

  public ChangePasswordGson(String currentPassword, String newPassword, String confirmPassword) {
    this.currentPassword = currentPassword;
    this.newPassword = newPassword;
    this.confirmPassword = confirmPassword;
  }
}
