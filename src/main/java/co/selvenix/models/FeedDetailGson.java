/*
 * Gson model for a user's feed details, mapping the snake_case JSON keys onto camelCase fields. It
 * is nested in UserGson under feed_detail.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

public class FeedDetailGson {
  @SerializedName(value = "feed_type")
  public String feedType;

  @SerializedName(value = "feed_url")
  public String feedUrl;

  @SerializedName(value = "feed_url_path")
  public String feedUrlPath;

  @SerializedName(value = "feed_url_key")
  public String feedUrlKey;

  @SerializedName(value = "feed_url_param")
  public String feedUrlParam;

  @SerializedName(value = "open_in_web")
  public boolean openInWeb;
}
