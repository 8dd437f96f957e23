/*
 * Gson model for a page of users, with a cursor and a more flag.
 */
package co.selvenix.models;

import java.util.ArrayList;

public class UserListGson {
  public ArrayList<UserGson> results;
  public String cursor;

  public boolean more;
}
