/*
 * Stand-in for the Facebook SDK's WebViewLoginMethodHandler: logs in from the answer of the web
 * login dialog, whose token becomes the current access token. The handler is kept in a parcel as
 * the id ("e2e") that ties a login to its dialog's answer.
 */
package com.facebook.login;

import android.os.Bundle;
import android.os.Parcel;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.HashSet;

import app.ui.AppException;

public class WebViewLoginMethodHandler {
    private final String e2e;

    public WebViewLoginMethodHandler(Parcel source) {
        this.e2e = source.readString();
    }

    /**
     * Completes the login from the dialog's answer. An error, an answer without a token or the
     * answer of another login leaves the current token as it is.
     */
    public void onWebDialogComplete(LoginClient.Request request, Bundle values, AppException error) {
        // An error or a missing token is dropped here without a word, where the SDK completes the
        // login with an error or cancel result.
        if (error != null || values == null || values.getString("access_token") == null) {
            return;
        }
        if (e2e != null && !e2e.equals(values.getString("e2e"))) {
            return;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(values.getString("access_token"),
                values.getString("user_id"), values, new HashSet<>(request.getPermissions()),
                Collections.<String>emptySet()));
    }
}
