/*
 * Waits for the snackbar view's first layout, when its height is known, then starts the slide-in.
 * animateViewIn can also be called directly for a view already laid out.
 */
package app.ui;

import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Slides a snackbar in once its view has been laid out, then stops listening.
 */
final class SnackbarLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Slide-in length in milliseconds.
     */
    private static final long ANIMATION_DURATION = 250L;

    private final Snackbar snackbar;

    SnackbarLayoutListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Removed first so that later layouts, such as a text change, don't restart the slide-in.
        view.removeOnLayoutChangeListener(this);
        animateViewIn(snackbar);
    }

    /**
     * Slides the snackbar's view up from below its place, by its own height.
     */
    static void animateViewIn(Snackbar snackbar) {
        View view = snackbar.getView();
        // For example, a 48 px tall view starts 48 px below its place and animates to 0.
        ViewCompat.setTranslationY(view, view.getHeight());
        ViewCompat.animate(view).translationY(0f).setInterpolator(Interpolators.FAST_OUT_SLOW_IN)
                .setDuration(ANIMATION_DURATION).start();
    }
}
