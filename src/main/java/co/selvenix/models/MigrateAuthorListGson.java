/*
 * Gson model for a list of author entries, each pairing a user_id string with a numeric id.
 */
package co.selvenix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MigrateAuthorListGson {
  public ArrayList<MigrateAuthorGson> results;

  public class MigrateAuthorGson {
    @SerializedName(value = "user_id")
    public String userId;
    @SerializedName(value = "id")
    public long authorId;
  }
}
