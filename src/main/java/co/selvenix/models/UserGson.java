/*
 * Gson model for a user profile: the private Facebook and Google ids, profile text and picture
 * URLs, post, friend and follower counts, author and feed flags with the nested feed details, and
 * relationship flags toward the current user. The constructor builds a profile from social-login
 * data, and updateFrom refreshes the editable fields from another instance.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

public class UserGson {
  @SerializedName(value = "fb_id")
  private String fbId;

  @SerializedName(value = "gplus_id")
  private String gplusId;

  public String id;
  public String username;
  public String email;
  public String name;
  public String gender;

  public String bio;
  public String website;

  @SerializedName(value = "profile_pic_url")
  public String profilePicUrl;

  @SerializedName(value = "cover_pic_url")
  public String coverPicUrl;

  @SerializedName(value = "posts_count")
  public long postsCount;

  @SerializedName(value = "friends_count")
  public long friendsCount;

  @SerializedName(value = "followers_count")
  public long followersCount;

  @SerializedName(value = "is_author")
  public boolean isAuthor;

  @SerializedName(value = "has_feed")
  public boolean hasFeed;

  @SerializedName(value = "feed_detail")
  public FeedDetailGson feedDetail;

  @SerializedName(value = "last_post_date")
  public String lastPostDate;

  @SerializedName(value = "is_follower")
  public boolean isFollower;

  @SerializedName(value = "is_friend")
  public boolean isFriend;

  /**
   * Sets the two social ids and the basic profile fields; id, bio, website, counts and flags keep
   * their defaults.
   */
  public UserGson(String fbId,
                  String gplusId,
                  String username,
                  String email,
                  String name,
                  String gender,
                  String profilePicUrl,
                  String coverPicUrl) {
    this.fbId = fbId;
    this.gplusId = gplusId;
    this.username = username;
    this.email = email;
    this.name = name;
    this.gender = gender;
    this.profilePicUrl = profilePicUrl;
    this.coverPicUrl = coverPicUrl;
  }

  /**
   * Copies only the eight profile fields, and nulls in the source overwrite existing values. id,
   * the social ids, counts, flags, feedDetail and lastPostDate are left unchanged.
   */
  public final void updateFrom(UserGson userGson) {
    profilePicUrl = userGson.profilePicUrl;
    coverPicUrl = userGson.coverPicUrl;
    username = userGson.username;
    email = userGson.email;
    name = userGson.name;
    gender = userGson.gender;
    bio = userGson.bio;
    website = userGson.website;
  }
}
