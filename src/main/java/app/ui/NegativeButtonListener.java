/*
 * Forwards the negative button of the shared post's storage rationale dialog to the waiting
 * ActionCallback, which shows the denied message. No permission request is made from this button.
 */
package app.ui;

import android.content.DialogInterface;

import co.selvenix.activities.ViewSharedPostActivity;

/**
 * "Not now" in the shared post's storage rationale: tells that nothing can be saved without it.
 */
public final class NegativeButtonListener implements DialogInterface.OnClickListener {
    private ViewSharedPostActivity activity;
    private ActionCallback callback;

    public NegativeButtonListener(ViewSharedPostActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Calls only the callback, which shows the message itself.
        callback.showDeniedMessage();
    }
}
