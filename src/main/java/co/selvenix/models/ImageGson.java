/*
 * Gson model for an image: URL, pixel width and height, and a content type. The content type is
 * private, so only Gson reads it.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

public class ImageGson {

  @SerializedName(value = "image_url")
  public String imageUrl;

  @SerializedName(value = "image_width")
  public int imageWidth;

  @SerializedName(value = "image_height")
  public int imageHeight;

  @SerializedName(value = "image_content_type")
  private String imageContentType;
}
