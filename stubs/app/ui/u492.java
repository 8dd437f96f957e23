/*
 * Stand-in for the callback the Facebook SDK's LoginManager registers in the CallbackManager:
 * hands the login screen's result to the app's FacebookCallback.
 */
package app.ui;

import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public final class u492 implements ActivityResultListener {
    private final LoginManager loginManager;
    private final FacebookCallback<LoginResult> callback;

    public u492(LoginManager loginManager, FacebookCallback<LoginResult> callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return LoginManager.ˊ(resultCode, data, callback);
    }
}
