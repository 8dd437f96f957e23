/*
 * Gson model for a server error body, mapping error_code and error_message onto Java-style fields.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

public class ErrorGson {
  @SerializedName(value = "error_code")
  public int errorCode;

  @SerializedName(value = "error_message")
  public String errorMessage;

  /**
   * Sets only the message; errorCode stays 0.
   */
  public ErrorGson(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
