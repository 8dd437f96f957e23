/*
 * Listens on a view property animation and removes the snackbar's view at its end. viewHidden is
 * shared with the view-animation listener used below API 14.
 */
package app.ui;

import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Ends a snackbar's slide-out: once the animation ends its view is hidden, for the dismiss event
 * that started it.
 */
final class SnackbarDismissListener extends ViewPropertyAnimatorListenerAdapter {
    private final Snackbar snackbar;
    private final int event;

    SnackbarDismissListener(Snackbar snackbar, int event) {
        this.snackbar = snackbar;
        this.event = event;
    }

    @Override
    public void onAnimationEnd(View view) {
        // Runs only when the slide-out finishes, so the view stays visible for the whole
        // animation.
        viewHidden(snackbar);
    }

    /**
     * Takes the snackbar's view out of its parent.
     */
    static void viewHidden(Snackbar snackbar) {
        ViewParent parent = snackbar.getView().getParent();
        // A view already detached has no ViewGroup parent, so the instanceof check skips it and
        // nothing is removed.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(snackbar.getView());
        }
    }
}
