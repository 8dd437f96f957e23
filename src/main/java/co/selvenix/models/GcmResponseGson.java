/*
 * Gson model for a GCM registration response, holding just its id.
 */
package co.selvenix.models;

public class GcmResponseGson {
  public String id;
}
