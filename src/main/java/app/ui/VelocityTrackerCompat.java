/*
 * Version switch for reading a pointer's velocity from a VelocityTracker. The static block picks
 * one implementation at class load from the SDK level, and both public getters delegate to it. On
 * Honeycomb and later the pointer id selects the pointer; the base path ignores the id and returns
 * the tracker's default velocity. As with the platform class, computeCurrentVelocity must run
 * first for these values to mean anything.
 */
package app.ui;

import android.os.Build;
import android.view.VelocityTracker;

public class VelocityTrackerCompat {
    /**
     * Set once in the static block and never replaced.
     */
    static VelocityTrackerImpl impl;

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return impl.getXVelocity(tracker, pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return impl.getYVelocity(tracker, pointerId);
    }

    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            impl = new VelocityTrackerCompat.HoneycombImpl();
        } else {
            impl = new VelocityTrackerCompat.BaseImpl();
        }

    }

    interface VelocityTrackerImpl {
        float getXVelocity(VelocityTracker tracker, int pointerId);

        float getYVelocity(VelocityTracker tracker, int pointerId);
    }

    static class BaseImpl implements VelocityTrackerImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            return tracker.getXVelocity();
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return tracker.getYVelocity();
        }
    }

    static class HoneycombImpl implements VelocityTrackerImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            return VelocityTrackerCompatHoneycomb.getXVelocity(tracker, pointerId);
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return VelocityTrackerCompatHoneycomb.getYVelocity(tracker, pointerId);
        }
    }
}
