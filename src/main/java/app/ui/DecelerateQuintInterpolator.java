package app.ui;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts out quickly and by the end of the animation is extremely slow.
 */
final class DecelerateQuintInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(final float currElapsedTime) {
        // Computes 1 + (t - 1)^5: t = 0 gives 0, t = 1 gives 1, and t = 0.5 gives 0.96875.
        final float dt = currElapsedTime - 1.0f;
        return 1 + dt * dt * dt * dt * dt;
    }
}
