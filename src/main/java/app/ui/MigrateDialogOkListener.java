/*
 * On "try again", closes the failed-migration dialog and starts HomeActivity's author migration
 * again.
 */
package app.ui;

import android.content.DialogInterface;

import co.selvenix.activities.HomeActivity;

/**
 * "Try again" on the failed author migration: sends the followed authors once more.
 */
public final class MigrateDialogOkListener implements DialogInterface.OnClickListener {
    private HomeActivity activity;

    public MigrateDialogOkListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before the retry starts, so this dialog is already gone whatever
        // migrateAuthors shows next.
        dialog.dismiss();
        activity.migrateAuthors();
    }
}
