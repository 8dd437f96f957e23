/*
 * Provides the shared fast-out-slow-in easing curve and a rounded integer interpolation for the
 * widgets' animations.
 */
package app.ui;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolation shared by the design widgets' animations.
 */
final class Interpolators {
    static final Interpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();

    private Interpolators() {
    }

    /**
     * The value the fraction of the way from start to end, rounded: 0 gives start, 1 gives end.
     */
    static int lerp(int start, int end, float fraction) {
        // Example: lerp(10, 20, 0.25f) rounds 2.5 up to 3 and gives 13. Fractions outside 0..1
        // extrapolate past either end.
        return start + Math.round(fraction * (end - start));
    }
}
