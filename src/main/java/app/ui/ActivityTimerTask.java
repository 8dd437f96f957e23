/*
 * Opens the home screen when a Timer fires and closes the screen that scheduled it, moving to the
 * main thread first.
 */
package app.ui;

import co.selvenix.activities.ComicklyActivity;

import java.util.TimerTask;

/**
 * The launcher's pause for a stored session: when the timer fires, home opens and the launcher
 * closes. The timer runs on its own thread, so the work goes to the screen's thread.
 */
public final class ActivityTimerTask extends TimerTask {
    private final ComicklyActivity activity;

    public ActivityTimerTask(ComicklyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new OpenHomeRunnable());
    }

    private final class OpenHomeRunnable implements Runnable {
        @Override
        public void run() {
            AppUtils.openHome(activity);
            // Finishing after starting home makes sure the launcher is not left behind it.
            activity.finish();
        }
    }
}
