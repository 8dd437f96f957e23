/*
 * Cubic ease-out, fast at first and slowing toward start + end.
 */
package app.ui;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseOutCubic extends BaseEasingMethod {

    public EaseOutCubic(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float input, float start, float end, float duration) {
        // t runs from -1 at time 0 to 0 at the end. For example, halfway t = -0.5 gives -0.125 + 1
        // = 0.875 of end.
        float t = input / duration - 1.0F;
        return start + end * (t * t * t + 1.0F);
    }
}
