/*
 * Bounce easing that rises from b to b + c. t is first normalised to t / d, and then one of four
 * parabolic arcs is picked by where that ratio falls, with each later arc peaking closer to c.
 */
package app.ui;

import com.daimajia.easing.BaseEasingMethod;

public final class BounceEaseOut extends BaseEasingMethod {
    public BounceEaseOut(float duration) {
        super(duration);
    }

    @Override
    public final Float calculate(float t, float b, float c, float d) {
        if ((t /= d) < 0.36363637f)
            return 7.5625f * t * t * c + b;
        if (t < 0.72727275f)
        {
            t = t - 0.54545456f;
            return (7.5625f * t * t + 0.75f) * c + b;
        }
        if (t < 0.9090909090909091)
        {
            t = t - 0.81818181818181818f;
            return (7.5625f * t * t + 0.9375f) * c + b;
        }

        // At t = d the ratio is 1 and t becomes about 0.04545. The square term gives 0.015625, and
        // adding 0.984375 yields exactly c + b.
        t = t - (2.625f / 2.75f);
        return (7.5625f * t * t + 0.984375f) * c + b;
    }
}
