/*
 * Stand-in for the Facebook SDK's AccessTokenCache, under the name the app calls it: keeps the
 * access token in the app's preferences, as JSON, across starts.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TokenStorage {
    static final String PREFERENCES = "com.facebook.AccessTokenManager.SharedPreferences";
    static final String CACHED_TOKEN_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";

    public final SharedPreferences preferences;

    TokenStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The kept token, or null when none is kept or it can't be read. */
    public AccessToken loadToken() {
        String kept = preferences.getString(CACHED_TOKEN_KEY, null);
        if (kept == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(kept);
            Bundle graphFields = new Bundle();
            JSONObject fields = json.getJSONObject("graph_fields");
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                graphFields.putString(name, fields.getString(name));
            }
            return new AccessToken(json.getString("token"), json.getString("user_id"), graphFields,
                    toSet(json.getJSONArray("permissions")), toSet(json.getJSONArray("declined")));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keeps the token, or forgets the kept one when token is null. */
    void saveToken(AccessToken token) {
        if (token == null) {
            preferences.edit().remove(CACHED_TOKEN_KEY).apply();
            return;
        }
        try {
            JSONObject fields = new JSONObject();
            Bundle graphFields = token.getGraphFields();
            if (graphFields != null) {
                for (String name : graphFields.keySet()) {
                    fields.put(name, graphFields.getString(name));
                }
            }
            // No expiry, refresh date, source or application id is kept, unlike the SDK's
            // AccessToken JSON; declined permissions are kept under "declined", not
            // "declined_permissions".
            JSONObject json = new JSONObject()
                    .put("token", token.getToken())
                    .put("user_id", token.getUserId())
                    .put("graph_fields", fields)
                    .put("permissions", new JSONArray(token.getPermissions()))
                    .put("declined", new JSONArray(token.getDeclinedPermissions()));
            preferences.edit().putString(CACHED_TOKEN_KEY, json.toString()).apply();
        } catch (JSONException e) {
            throw new AppException("Can't keep the access token", e);
        }
    }

    private static Set<String> toSet(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.getString(i));
        }
        return set;
    }
}
