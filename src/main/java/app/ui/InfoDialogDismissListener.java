/*
 * Runs on every dismissal of the info dialog, whether by the close button, back or an outside tap.
 * It clears PhotoViewerFragment's shown flag, so a recreated fragment does not open the dialog
 * again.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * A dismissed info dialog is no longer reopened when PhotoViewerFragment is recreated.
 */
final class InfoDialogDismissListener implements DialogInterface.OnDismissListener {
    private PhotoViewerFragment fragment;

    InfoDialogDismissListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PhotoViewerFragment.clearInfoDialogShown(fragment);
    }
}
