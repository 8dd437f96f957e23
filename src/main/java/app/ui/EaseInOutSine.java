/*
 * Sine ease-in-out curve: calculate returns start at time 0, start + change/2 at half the
 * duration, and start + change at the full duration.
 */
package app.ui;

import android.util.FloatMath;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseInOutSine extends BaseEasingMethod {

    public EaseInOutSine(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(float time, float start, float change, float duration) {
        return -change / 2.0F * (FloatMath.cos((float) (time * Math.PI / duration)) - 1.0F) + start;
    }
}
