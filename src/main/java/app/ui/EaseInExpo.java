/*
 * Exponential ease-in. calculate returns start at time 0, otherwise start + end·2^(10(t/duration −
 * 1)), which gives start + end at t = duration.
 */
package app.ui;

import com.daimajia.easing.BaseEasingMethod;

public final class EaseInExpo extends BaseEasingMethod {

	public EaseInExpo(float duration) {
		super(duration);
	}

	@Override
	public Float calculate(float input, float start, float end, float duration) {
		return input == 0.0F ? start : start + end * (float)Math.pow(2.0D, 10.0F * (input / duration - 1.0F));
	}
}
