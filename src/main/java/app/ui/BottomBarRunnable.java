/*
 * Stores ViewSharedPostActivity's bottom bar height through setBottomBarOffset; posted before
 * layout, it would store 0, as an unmeasured view reports no height.
 */
package app.ui;

import co.selvenix.activities.ViewSharedPostActivity;

/**
 * Runs once the shared post's bottom bar is laid out and keeps its height, the distance the bar
 * moves when hidden.
 */
public final class BottomBarRunnable implements Runnable {
    private ViewSharedPostActivity activity;

    public BottomBarRunnable(ViewSharedPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ViewSharedPostActivity.setBottomBarOffset(activity, ViewSharedPostActivity.getBottomBar(activity).getHeight());
    }
}
