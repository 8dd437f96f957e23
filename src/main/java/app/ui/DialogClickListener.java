package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

/**
 * The negative button of PhotoViewerFragment's storage rationale: tells the user the permission
 * was refused. Which button it is, is not checked.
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
        action.showDeniedMessage();
    }
}
