/*
 * Ties a snackbar to its view's attachment, so a view that leaves the window dismisses a snackbar
 * that is still pending.
 */
package app.ui;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Dismisses a snackbar whose view leaves the window while the snackbar is still shown or queued.
 */
final class SnackbarAttachListener implements View.OnAttachStateChangeListener {
    private final Snackbar snackbar;

    SnackbarAttachListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * Nothing changes when the view is attached: it is being shown.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // The check skips snackbars already gone, so a detach after a normal dismiss does nothing.
        if (snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
    }
}
