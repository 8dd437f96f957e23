/*
 * Stand-in for the Facebook SDK's ProfileInformationCache, under the name the app calls it: the
 * Graph profile last answered for each access token, kept in memory.
 */
package app.ui;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class TokenStore {
    private static final Map<String, JSONObject> PROFILES = new HashMap<>();

    private TokenStore() {
    }

    /**
     * There is no getter, unlike ProfileInformationCache.getProfileInformation.
     */
    public static synchronized void saveToken(String accessToken, JSONObject profile) {
        PROFILES.put(accessToken, profile);
    }
}
