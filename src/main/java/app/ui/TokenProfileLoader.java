/*
 * Restores the cached Facebook access token and profile, then fetches a profile when a token
 * exists but no profile does. The token is read from storage only if the preferences hold the
 * cached-token key; otherwise legacy token support is checked instead. Both the token and the
 * profile are set with false as the second argument. The call always returns null.
 */
package app.ui;

import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.concurrent.Callable;

final class TokenProfileLoader implements Callable<Object> {
	private FacebookSdk.InitializeCallback listener = null;
	
	@Override public final Object call() throws Exception {
		final TokenManager tokenManager = TokenManager.getInstance();
		final TokenStorage storage = tokenManager.storage;
		AccessToken token = null;
		if (storage.preferences.contains("com.facebook.AccessTokenManager.CachedAccessToken")) {
			token = storage.loadToken();
		} else {
			FacebookSdk.checkLegacyTokenSupport();
		}
		if (token != null) tokenManager.setToken(token, false);

		final ProfileStore profileManager = ProfileStore.getInstance();
		final Profile profile = profileManager.profileCache.load();
		if (profile != null) profileManager.setProfile(profile, false);

		if (AccessToken.getCurrentAccessToken() != null && Profile.getCurrentProfile() == null) {
			Profile.fetchProfileForCurrentAccessToken();
		}

		return null;
	}
}
