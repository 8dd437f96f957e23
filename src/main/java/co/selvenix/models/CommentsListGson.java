/*
 * Gson model for a page of comments, with a cursor and a more flag for loading the next page.
 */
package co.selvenix.models;

import java.util.ArrayList;

public class CommentsListGson {
  public ArrayList<CommentsGson> results;
  public String cursor;
  public boolean more;

  public class CommentsGson {
    public String create_date;
    public long id;
    public String post;
    public UserGson user;
    public String text;

    /**
     * Sets only the text; every other field keeps its default.
     */
    public CommentsGson(String text) {
      this.text = text;
    }
  }
}
