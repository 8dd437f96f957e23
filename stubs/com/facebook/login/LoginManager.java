/*
 * Stand-in for the Facebook SDK's LoginManager, with the members the app calls under the names it
 * calls them. A login starts app.ui.SdkHostActivity (the stand-in FacebookActivity), which signs
 * in the device's Facebook account; its activity result comes back through the app's
 * CallbackManager (app.ui.CallbackManagerImpl) to the registered callback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

import app.ui.ActivityHost;
import app.ui.AppException;
import app.ui.SdkHostActivity;
import app.ui.CallbackManagerImpl;
import app.ui.FacebookSdk;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Read permissions only: a publish or manage permission is refused.
     */
    public static void validateReadPermissions(Collection<String> permissions) {
        for (String permission : permissions) {
            // Only the publish and manage prefixes are refused here; the SDK also refuses a few
            // other named publish permissions that have neither prefix.
            if (permission.startsWith("publish") || permission.startsWith("manage")) {
                throw new AppException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
            }
        }
    }

    /** Logs out: forgets the current access token. */
    public static void clearCurrentAccessToken() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Logs out: forgets the current profile. */
    public static void clearCurrentProfile() {
        Profile.setCurrentProfile(null);
    }

    public LoginClient.Request createLoginRequest(Collection<String> permissions) {
        return new LoginClient.Request(permissions);
    }

    /**
     * Starts the login screen for a result under the login request code.
     */
    public void startLogin(ActivityHost host, LoginClient.Request request) {
        Intent intent = new Intent(host.getHostActivity(), SdkHostActivity.class);
        intent.putStringArrayListExtra(SdkHostActivity.EXTRA_PERMISSIONS, request.getPermissions());
        host.startActivityForResult(intent, FacebookSdk.getCallbackRequestCodeOffset() + CallbackManagerImpl.RequestCodeOffset.Login.offset);
    }

    /**
     * Reads the login screen's result: a token makes it the current one and reports success, no
     * token reports a cancel. Returns true when the result was handled.
     */
    public static boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        // Any result without a token is reported as a cancel here, where the SDK reports a failed
        // login through onError instead.
        AccessToken token = resultCode == Activity.RESULT_OK && data != null
                ? SdkHostActivity.readToken(data) : null;
        if (token != null) {
            AccessToken.setCurrentAccessToken(token);
        }
        if (callback != null) {
            if (token != null) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        }
        return true;
    }

    /** Starts the login screen from an activity. */
    public static class ActivityStartActivityDelegate implements ActivityHost {
        private final Activity activity;

        public ActivityStartActivityDelegate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        public Activity getHostActivity() {
            return activity;
        }
    }
}
