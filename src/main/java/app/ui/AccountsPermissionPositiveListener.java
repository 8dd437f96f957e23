/*
 * Click listener for the rationale dialog's OK button. Any click, whatever dialog or button is
 * passed, goes to onRationalePositive of the stored callbacks, which requests the permission
 * again. The stored activity is not read.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import co.selvenix.activities.ComicklyActivity;

public final class AccountsPermissionPositiveListener implements DialogInterface.OnClickListener {

    private ComicklyActivity activity;
    private AccountsPermissionHelper.AccountsPermissionCallbacks callbacks;

    AccountsPermissionPositiveListener(ComicklyActivity activity,
                                       AccountsPermissionHelper.AccountsPermissionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(@NonNull DialogInterface dialog, int which) {
        callbacks.onRationalePositive();
    }

}
