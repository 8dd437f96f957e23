/*
 * Holds one NewHomeActivity and, when run, hands it to the activity's static resetBackPressCount;
 * it keeps no state of its own.
 */
package app.ui;

import co.selvenix.activities.NewHomeActivity;

/**
 * Runs after the exit delay of the new home screen: clears its back-press count, so the next back
 * press shows the hint again instead of leaving.
 */
public final class BackPressResetTask implements Runnable {
    private NewHomeActivity activity;

    public BackPressResetTask(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NewHomeActivity.resetBackPressCount(activity);
    }
}
