/*
 * Hooks the end of a view animation to SnackbarDismissListener.viewHidden, the same removal the
 * property-animator path uses, so both slide-outs end the same way.
 */
package app.ui;

import android.support.design.widget.Snackbar;
import android.view.animation.Animation;

/**
 * Ends a snackbar's slide-out below API 14 (a view Animation): its view is hidden when the
 * animation ends, for the dismiss event that started it.
 */
final class SnackbarAnimationListener implements Animation.AnimationListener {
    private final Snackbar snackbar;
    private final int event;

    SnackbarAnimationListener(Snackbar snackbar, int event) {
        this.snackbar = snackbar;
        this.event = event;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Start and repeat need nothing; the view leaves its parent only once the animation is
        // over.
        SnackbarDismissListener.viewHidden(snackbar);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
