/*
 * Sine ease-out curve: the angle sweeps from 0 to π/2 over the duration, so the value starts at
 * start and reaches start + change.
 */
package app.ui;

import android.util.FloatMath;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseOutSine extends BaseEasingMethod {

    public EaseOutSine(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(float time, float start, float change, float duration) {
        return FloatMath.sin((float) (time / duration * 1.5707963267948966)) * change + start;
    }
}
