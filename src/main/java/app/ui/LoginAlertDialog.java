/*
 * A DialogFragment whose alert offers to sign in or cancel. The dialog is built in onCreateDialog,
 * so the fragment manager recreates it after a configuration change. The positive button starts
 * the sign-in activity. Cancel has no listener and only closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import co.selvenix.R;
import co.selvenix.activities.ComicklyActivity;

/**
 * Tells the user that the new version needs an account and offers to sign in, which opens the
 * sign-in screen.
 */
public final class LoginAlertDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_alert_title)
                .setMessage(R.string.login_alert_message)
                .setPositiveButton(R.string.login_alert_sign_in, new SignInClickListener())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Opens the sign-in screen.
     */
    private final class SignInClickListener implements DialogInterface.OnClickListener {
        /**
         * A non-static inner class, so getActivity and startActivity come from the enclosing
         * fragment. The AlertDialog button closes the dialog on its own after this returns.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(getActivity(), ComicklyActivity.class));
        }
    }
}
