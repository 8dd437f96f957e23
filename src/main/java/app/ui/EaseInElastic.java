/*
 * Elastic ease-in curve for the daimajia easing library. Here start is the start value, end is the
 * total change and duration is the length of the animation; the wave's swing grows toward the end.
 */
package app.ui;

import android.util.FloatMath;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseInElastic extends BaseEasingMethod {

	public EaseInElastic(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float input, float start, float end, float duration) {
		float totalTime = input;
		float startToEnd = start;
		float change = end;
		float amplitude = duration;
		if (totalTime == 0.0F) return startToEnd;
		if ((totalTime = totalTime / amplitude) == 1.0F) return startToEnd + change;
		float period = amplitude * 0.3F;
		float s = period / 4.0F;
		// totalTime becomes the fraction minus 1, so at fraction 1 the sine argument is -π/2 and
		// the result is start + end.
		float postFix = change * (float)Math.pow(2.0D, 10.0F * (totalTime -= 1.0F));
		return -(postFix * FloatMath.sin((totalTime * amplitude - s) * 6.2831855F / period)) + startToEnd;
	}
}
