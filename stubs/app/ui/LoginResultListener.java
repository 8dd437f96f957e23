/*
 * Stand-in for the callback the Facebook SDK's LoginManager registers in the CallbackManager:
 * hands the login screen's result to the app's FacebookCallback.
 */
package app.ui;

import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public final class LoginResultListener implements ActivityResultListener {
    private final LoginManager loginManager;
    private final FacebookCallback<LoginResult> callback;

    public LoginResultListener(LoginManager loginManager, FacebookCallback<LoginResult> callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        // The loginManager given is never used; the SDK instead calls that LoginManager's own
        // onActivityResult here.
        return LoginManager.onActivityResult(resultCode, data, callback);
    }
}
