/*
 * Receives the Picasso completion callback for the shared post's image. It reaches the activity's
 * progress bar, handler and hide runnable through ViewSharedPostActivity's static accessors.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import co.selvenix.activities.ViewSharedPostActivity;

import com.squareup.picasso.Callback;

/**
 * The shared post's image load: on success the spinner goes and the bars hide after five seconds;
 * on failure the "tap to reload" placeholder shows.
 */
public final class PhotoLoadListener implements Callback {
    private static final long HIDE_BARS_DELAY = 5000;
    private ViewSharedPostActivity activity;

    public PhotoLoadListener(ViewSharedPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // The spinner is hidden first, so it is gone even when no handler is left to schedule the
        // bars with.
        ViewSharedPostActivity.getProgressBar(activity).setVisibility(View.GONE);
        // A load that ends after the screen was closed has no handler left to hide the bars with.
        Handler handler = ViewSharedPostActivity.getHandler(activity);
        if (handler != null) {
            // Waits HIDE_BARS_DELAY, 5000 ms, before running the activity's own hide runnable on
            // its own handler.
            handler.postDelayed(ViewSharedPostActivity.getHideRunnable(activity), HIDE_BARS_DELAY);
        }
    }

    @Override
    public final void onError() {
        // Only the placeholder is requested on failure; the spinner is left to the activity.
        ViewSharedPostActivity.showPlaceholderFor(activity, 1);
    }
}
