/*
 * Clears PostDetailFragment's infoShown flag whenever its info dialog goes away, whether through
 * the close button, back or a cancel.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Records that PostDetailFragment's info dialog is closed, so it is not reopened after
 * recreation.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private PostDetailFragment fragment;

    DialogDismissListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.infoShown = false;
    }
}
