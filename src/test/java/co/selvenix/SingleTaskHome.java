/*
 * Routes an intent for NewHomeActivity the way the platform treats a running singleTask instance,
 * and returns the controller the test should keep using from then on.
 */
package co.selvenix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import co.selvenix.activities.NewHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What Android does, and Robolectric doesn't, with an intent for the manifest's singleTask new
 * home while one is running: the running home gets it through onNewIntent, unless the intent
 * clears the task; then the task's screens go and a new home is made from the intent.
 */
public final class SingleTaskHome {
    private SingleTaskHome() {
    }

    /** The controller of the home the user sees after the intent. */
    public static ActivityController<NewHomeActivity> deliver(ActivityController<NewHomeActivity> running, Intent intent) {
        // The intent must name NewHomeActivity; any other target fails the test here instead of
        // being routed.
        assertEquals(NewHomeActivity.class.getName(), intent.getComponent().getClassName());
        // A rebuild needs both NEW_TASK and CLEAR_TASK. With only one of them, for example
        // NEW_TASK alone, the running home just receives onNewIntent.
        if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                != (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
            return running.newIntent(intent);
        }
        // The old home goes through pause, stop and destroy before the new one is set up, matching
        // the task being cleared first.
        running.pause().stop().destroy();
        return Robolectric.buildActivity(NewHomeActivity.class, intent).setup();
    }
}
