/*
 * Honeycomb-level path that passes the pointer id straight to the platform's per-pointer velocity
 * getters.
 */
package app.ui;

import android.view.VelocityTracker;

class VelocityTrackerCompatHoneycomb {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
