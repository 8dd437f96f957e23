/*
 * When a dialog is dismissed, clears the fragment's infoDialogShown flag so the fragment sees no
 * info dialog as showing.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    private ComicPageFragment fragment;

    DismissCallbackListener(ComicPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.infoDialogShown = false;
    }
}
