/*
 * Gson model for a Facebook user, with nested classes for the cover source and the picture URL.
 */
package co.selvenix.models;

public class FbUserGson {
  public String id;
  public String name;
  public String gender;
  public String email;
  public FbUserCover cover;
  public FbUserPicture picture;

  public class FbUserCover {
    public String source;
  }

  public class FbUserPicture {
    public PictureData data;
  }

  public class PictureData {
    public String url;
  }
}
