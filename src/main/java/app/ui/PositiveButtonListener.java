/*
 * Forwards the positive button of the shared post's storage rationale dialog to the waiting
 * ActionCallback's requestAgain. The system's answer then comes back through the usual
 * permission-result path.
 */
package app.ui;

import android.content.DialogInterface;

import co.selvenix.activities.ViewSharedPostActivity;

/**
 * "Allow" in the shared post's storage rationale: asks for the permission again.
 */
public final class PositiveButtonListener implements DialogInterface.OnClickListener {
    private ViewSharedPostActivity activity;
    private ActionCallback callback;

    public PositiveButtonListener(ViewSharedPostActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the callback is used; the dialog is closed by the AlertDialog button itself.
        callback.requestAgain();
    }
}
