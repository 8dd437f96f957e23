/*
 * Gson model for an author: profile text, logo and banner, feed settings, follower count and
 * status flags, keyed by id.
 */
package co.selvenix.models;

public class AuthorGson {
  public String name = null;
  public String website = null;
  public String feed_url = null;
  public String feed_url_path = null;
  public String logo = null;
  public String feed_type;
  public String feed_url_key;
  public String description = null;
  public String feed_url_param;
  public String banner;
  public long followers_count;
  public boolean open_in_web;
  public boolean expired;
  public long id;
}
