/*
 * Gson body that carries a GCM token as gcm_id and an optional gcm_info_id. The fields are
 * private, so only serialization reads them.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

public class GcmGson {
  @SerializedName(value = "gcm_id")
  private String gcmToken;

  @SerializedName(value = "gcm_info_id")
  private String gcmInfoId;

  /**
   * Leaves gcmInfoId null.
   */
  public GcmGson(String gcmToken) {
    this.gcmToken = gcmToken;
  }

  public GcmGson(String gcmToken, String gcmInfoId) {
    this.gcmToken = gcmToken;
    this.gcmInfoId = gcmInfoId;
  }
}
