package app.ui;

import com.daimajia.easing.BaseEasingMethod;

/**
 * Ease out quad function. Quad: Power - 2 Quadratic equation
 * 
 * <pre>
 * t/=d;
 * return -c * t*(t-2) + b;
 * </pre>
 */
public final class EaseOutQuad extends BaseEasingMethod {

    public EaseOutQuad(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(final float elapsedTime, final float startValue, final float deltaValue,
            final float duration) {
        // With elapsedTime 5, duration 10, start 0 and delta 100, t is 0.5 and the result is 75.
        float t = elapsedTime / duration;
        return -deltaValue * t * (t - 2) + startValue;
    }
}
