/*
 * Bounce easing over both halves of d: the first half plays BounceEaseOut reversed in time and
 * mirrored, and the second plays it forward, each scaled to half of c.
 */
package app.ui;

import com.daimajia.easing.BaseEasingMethod;

public final class BounceEaseInOut extends BaseEasingMethod {
    public BounceEaseInOut(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(float t, float b, float c, float d) {
        if (t < d / 2.0f) {
            // At t = 0 the inner call gets d and returns c, so the result is (c - c) * 0.5 + b =
            // b.
            return (c - new BounceEaseOut(mDuration).calculate((d - t * 2.0f), 0.0f, c, d).floatValue() + 0.0f) * 0.5f + b;
        }
        return new BounceEaseOut(mDuration).calculate((2.0f * t - d), 0.0f, c, d) * 0.5f + 0.5f * c + b;
    }
}
