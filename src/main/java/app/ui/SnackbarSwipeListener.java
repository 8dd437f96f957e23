/*
 * Connects the swipe-dismiss behavior to the snackbar, so a finished swipe goes through the
 * snackbar's own dismiss call.
 */
package app.ui;

import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.view.View;

/**
 * Dismisses a snackbar swiped away.
 */
final class SnackbarSwipeListener implements SwipeDismissBehavior.OnDismissListener {
    private final Snackbar snackbar;

    SnackbarSwipeListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onDismiss(View view) {
        // Called once the swipe has taken the view away; dismiss ends the snackbar's shown state.
        snackbar.dismiss();
    }

    /**
     * The snackbar's timeout is kept by its manager, which no public member reaches, so a drag
     * leaves it running.
     */
    @Override
    public void onDragStateChanged(int state) {
    }
}
