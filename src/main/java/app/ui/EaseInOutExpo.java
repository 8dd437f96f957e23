/*
 * Exponential ease-in-out that returns exactly start at time 0 and exactly start + end at time
 * duration.
 */
package app.ui;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseInOutExpo extends BaseEasingMethod {

	public EaseInOutExpo(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float input, float start, float end, float duration) {
		if (input == 0.0F)
			return start;
		if (input == duration)
			return start + end;
		// input becomes time over half the duration. Below 1, the first half rises to start +
		// end/2; after that, the second half approaches start + end.
		return (input /= duration / 2.0F) < 1.0F ? end / 2.0F * (float)Math.pow(2.0D, 10.0F * (input - 1.0F)) + start : end / 2.0F * (-(float)Math.pow(2.0D, -10.0F * --input) + 2.0F) + start;
	}
}
