/*
 * Passes any click to the callback's requestAgain; the dialog and button index are ignored, so the
 * callback alone decides what is requested.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * The positive button of PhotoViewerFragment's storage rationale: asks for the permission again.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private PhotoViewerFragment fragment;
    private ActionCallback callback;

    ConfirmClickListener(PhotoViewerFragment fragment, ActionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.requestAgain();
    }
}
