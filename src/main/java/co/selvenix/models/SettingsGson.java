/*
 * Gson model mapping android_version to an int.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

public class SettingsGson {
  @SerializedName(value = "android_version")
  public int androidVersion;
}
