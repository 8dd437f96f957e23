package app.ui;

import android.util.FloatMath;

/**
 * The curve is sin of a quarter turn scaled by time/duration. At time = duration it reaches start
 * + change.
 */
public final class EaseOutSine extends EasingFunction {

    @Override
    public final Float evaluate(float time, float start, float change, float duration) {
        return FloatMath.sin((float) (time / duration * 1.5707963267948966)) * change + start;
    }
}
