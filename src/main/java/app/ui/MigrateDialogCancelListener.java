/*
 * On cancel of the failed-migration dialog, writes switch_new_version as false to app_shared-prefs
 * and closes the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import co.selvenix.activities.HomeActivity;

/**
 * Cancel on the failed author migration: the switch is given up and the old home stays, so the
 * next start opens it again.
 */
public final class MigrateDialogCancelListener implements DialogInterface.OnClickListener {
    private HomeActivity activity;

    public MigrateDialogCancelListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // apply() commits to disk in the background, but the new value is visible at once to
        // readers of the same preferences in this process.
        activity.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("switch_new_version", false).apply();
        dialog.dismiss();
    }
}
