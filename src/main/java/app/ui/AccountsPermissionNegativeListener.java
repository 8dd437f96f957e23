/*
 * Click listener for the rationale dialog's Cancel button. Any click, whatever dialog or button is
 * passed, goes to onRationaleNegative of the stored callbacks. The stored activity is not read by
 * onClick.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import co.selvenix.activities.ComicklyActivity;

public final class AccountsPermissionNegativeListener implements DialogInterface.OnClickListener {

    private ComicklyActivity activity;
    private AccountsPermissionHelper.AccountsPermissionCallbacks callbacks;

    AccountsPermissionNegativeListener(ComicklyActivity activity,
                                       AccountsPermissionHelper.AccountsPermissionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(@NonNull DialogInterface dialog, int which) {
        callbacks.onRationaleNegative();
    }

}
