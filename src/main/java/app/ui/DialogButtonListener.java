/*
 * Closes the info dialog of the given PostDetailFragment on a tap, reading the fragment's
 * infoDialog field at the moment of the click.
 */
package app.ui;

import android.view.View;

/**
 * Close button inside PostDetailFragment's info dialog.
 */
final class DialogButtonListener implements View.OnClickListener {
    private PostDetailFragment fragment;

    DialogButtonListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.infoDialog.dismiss();
    }
}
