package app.ui;

import com.daimajia.easing.BaseEasingMethod;

/**
 * Ease in quint function. Power - 5 Quintic function (i.e.: deltaValue * t^5 + b)
 * 
 * <pre>
 * t/=d;
 * return c * t*t*t*t*t + b;
 * </pre>
 * 
 */
public final class EaseInQuint extends BaseEasingMethod {

    public EaseInQuint(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(final float elapsedTime, final float startValue, final float deltaValue, final float duration) {
        // With t = 0.5 and delta 100 the result is 3.125, far below the linear 50.
        float t = elapsedTime / duration;
        return deltaValue * t * t * t * t * t + startValue;
    }
}
