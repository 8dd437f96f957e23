/*
 * Gson model for a page of posts with a cursor and a more flag. Each post holds its author, image,
 * comment and like counts, creation date, and whether the current user liked it and whether it is
 * marked nsfw.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostsListGson {
  public ArrayList<PostGson> results;

  public String cursor;
  public boolean more;

  public class PostGson {
    public String id;
    public String title;
    public String caption;
    public String tags;
    public UserGson user;

    public ImageGson image;

    @SerializedName(value = "comments_count")
    public long commentsCount;

    @SerializedName(value = "likes_count")
    public long likesCount;

    @SerializedName(value = "create_date")
    public String createDate;

    @SerializedName(value = "user_has_liked")
    public boolean userHasLiked;

    public boolean nsfw;
  }
}
