package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * Runs the action for any button; which is not checked.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    private PhotoViewerFragment owner;
    private ActionCallback action;

    DialogClickListener(PhotoViewerFragment owner, ActionCallback action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(@NonNull DialogInterface dialogInterface, int which) {
        action.execute();
    }
}
