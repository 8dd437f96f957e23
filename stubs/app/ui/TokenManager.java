/*
 * Stand-in for the Facebook SDK's AccessTokenManager, under the name the app calls it: sets the
 * current access token and keeps it in the token storage across starts.
 */
package app.ui;

import android.content.Context;

import com.facebook.AccessToken;

public final class TokenManager {
    private static TokenManager instance;

    public final TokenStorage storage;

    private TokenManager(TokenStorage storage) {
        this.storage = storage;
    }

    /** The manager of the app the SDK was started for (FacebookSdk.sdkInitialize). */
    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager(new TokenStorage(FacebookSdk.getApplicationContext()
                    .getSharedPreferences(TokenStorage.PREFERENCES, Context.MODE_PRIVATE)));
        }
        return instance;
    }

    /** Makes the token the current one; save keeps it for the next start too. */
    public void setToken(AccessToken token, boolean save) {
        // No change broadcast is sent, unlike AccessTokenManager, which sends
        // ACTION_CURRENT_ACCESS_TOKEN_CHANGED.
        AccessToken.setCurrentAccessToken(token);
        if (save) {
            storage.saveToken(token);
        }
    }
}
