package app.ui;

import android.util.FloatMath;

public final class CircEaseOut extends EasingFunction {
    @Override
    public final Float ease(float t, float b, float c, float d) {
        t /= d;
        // Needs 0 <= t <= d. Above d, 1 - t*t turns negative and sqrt gives NaN.
        return (-c * (FloatMath.sqrt(1.0f - t * t) - 1.0f) + b);
    }
}
