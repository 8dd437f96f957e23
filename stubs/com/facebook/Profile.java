/*
 * Stand-in for the Facebook SDK's Profile: the signed-in person's public profile.
 */
package com.facebook;

import org.json.JSONObject;

public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        // Only a static field here, unlike the SDK, which caches the profile and broadcasts the
        // change.
        currentProfile = profile;
    }

    /** Asks the Graph API for the current token's person and makes that the current profile. */
    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            setCurrentProfile(null);
            return;
        }
        GraphRequest.executeBatchAsync(GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    String name = object.optString("name");
                    setCurrentProfile(new Profile(object.optString("id"), name));
                }
            }
        }));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
