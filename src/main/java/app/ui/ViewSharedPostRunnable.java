/*
 * Wraps the activity's hideBars call in a Runnable so it can be handed to any API that schedules
 * runnables.
 */
package app.ui;

import co.selvenix.activities.ViewSharedPostActivity;

public final class ViewSharedPostRunnable implements Runnable {
    private ViewSharedPostActivity activity;

    public ViewSharedPostRunnable(ViewSharedPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.hideBars();
    }
}
