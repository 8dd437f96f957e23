/*
 * Gson model for a page of authors: the results list and a count.
 */
package co.selvenix.models;

import java.util.ArrayList;

public class AuthorListGson {
  public int count;
  public ArrayList<AuthorGson> results;
}
