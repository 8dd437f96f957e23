/*
 * Close-button handler for the info dialog; it dismisses whichever dialog the fragment currently
 * holds.
 */
package app.ui;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

    private ComicPageFragment fragment;

    DismissDialogListener(ComicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.infoDialog.dismiss();
    }
}
