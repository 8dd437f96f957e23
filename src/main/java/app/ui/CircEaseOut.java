package app.ui;

import android.util.FloatMath;

import com.daimajia.easing.BaseEasingMethod;

public final class CircEaseOut extends BaseEasingMethod {
    public CircEaseOut(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(float t, float b, float c, float d) {
        t = t / d - 1.0f;
        // Meant for 0 <= t <= d. Above 2d, 1 - t*t turns negative and sqrt gives NaN.
        return (c * FloatMath.sqrt(1.0f - t * t) + b);
    }
}
