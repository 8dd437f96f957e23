/*
 * Stand-in for the Facebook SDK's LoginButton: a button that shows the login tool tip the app's
 * Facebook settings ask for, with the members the app calls under the names it calls them.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Button;

import app.ui.ApiClient;

/**
 * Unlike the SDK's button, a tap here starts no login; only the tool tip is provided.
 */
public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }

    /** The activity the button is shown in, or null when it has none. */
    public static Activity getActivity(LoginButton button) {
        Context context = button.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Shows the tool tip when the app's settings have one. */
    public static void showToolTipPerSettings(LoginButton button, ApiClient.Result settings) {
        if (settings != null && settings.nuxEnabled) {
            new ToolTipPopup(settings.nuxContent, button).show();
        }
    }
}
