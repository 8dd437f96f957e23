/*
 * Posted to run after layout, when getHeight returns the laid-out height and not 0, and stores
 * that height through the activity's static setter.
 */
package app.ui;

import co.selvenix.activities.ViewSharedPostActivity;

/**
 * Runs once the shared post's top bar is laid out and keeps its height, the distance the bar moves
 * when hidden.
 */
public final class TopBarRunnable implements Runnable {
    private ViewSharedPostActivity activity;

    public TopBarRunnable(ViewSharedPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ViewSharedPostActivity.setTopBarOffset(activity, ViewSharedPostActivity.getTopBar(activity).getHeight());
    }
}
