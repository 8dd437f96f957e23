/*
 * Dismisses PhotoViewerFragment's info dialog on a tap. It reads the fragment's infoDialog field
 * at click time, so the dialog must exist before the button can be pressed.
 */
package app.ui;

import android.view.View;

/**
 * The close button of PhotoViewerFragment's info dialog.
 */
final class InfoDialogCloseListener implements View.OnClickListener {
    private PhotoViewerFragment fragment;

    InfoDialogCloseListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.infoDialog.dismiss();
    }
}
