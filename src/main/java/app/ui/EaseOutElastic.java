/*
 * Elastic ease-out curve for the daimajia easing library. Here start is the start value, end is
 * the total change and duration is the length of the animation. Time 0 and the full duration
 * return exact endpoints; between them a decaying sine wave overshoots and settles on start + end.
 */
package app.ui;

import android.util.FloatMath;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseOutElastic extends BaseEasingMethod {

    public EaseOutElastic(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float input, float start, float end, float duration) {
        float totalTime = input;
        float startToEnd = start;
        float change = end;
        float amplitude = duration;
        if (totalTime == 0.0F)
        return startToEnd;
        if ((totalTime = totalTime / amplitude) == 1.0F)
            return startToEnd + change;
        float period = amplitude * 0.3F;
        float s = period / 4.0F;
        // 2^(-10·fraction) is 1 at the start and shrinks toward the end, so the wobble dies out.
        float postFix = change * (float)Math.pow(2.0D, -10.0F * totalTime);
        // At a fraction near 0 the sine argument is -π/2, giving -change + change + start, which
        // matches the start value.
        return postFix * FloatMath.sin((totalTime * amplitude - s) * 6.2831855F / period) + change + startToEnd;
    }
}
