/*
 * Stand-in for the Facebook SDK's ProfileManager, under the name the app calls it: sets the
 * current profile and keeps it in the app's preferences across starts.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Profile;

public final class ProfileStore {
    private static final String PREFERENCES = "com.facebook.ProfileManager.SharedPreferences";
    private static ProfileStore instance;

    public final ProfileCache profileCache;

    private ProfileStore(ProfileCache profileCache) {
        this.profileCache = profileCache;
    }

    /** The store of the app the SDK was started for (FacebookSdk.sdkInitialize). */
    public static synchronized ProfileStore getInstance() {
        if (instance == null) {
            instance = new ProfileStore(new ProfileCache(FacebookSdk.getApplicationContext()
                    .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)));
        }
        return instance;
    }

    /** Makes the profile the current one; save keeps it for the next start too. */
    public void setProfile(Profile profile, boolean save) {
        Profile.setCurrentProfile(profile);
        if (save) {
            profileCache.save(profile);
        }
    }

    /** The kept profile: its id and name. */
    public static final class ProfileCache {
        private final SharedPreferences preferences;

        ProfileCache(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /** The kept profile, or null when none is kept. */
        public Profile load() {
            String id = preferences.getString("id", null);
            return id == null ? null : new Profile(id, preferences.getString("name", null));
        }

        void save(Profile profile) {
            if (profile == null) {
                preferences.edit().clear().apply();
            } else {
                // Only id and name are kept, whereas the SDK's ProfileCache keeps the whole
                // profile as JSON.
                preferences.edit().putString("id", profile.getId())
                        .putString("name", profile.getName()).apply();
            }
        }
    }
}
