package app.ui;

import android.view.View;

public final class ShakeAnimator extends AnimatorTaskBase {
	@Override public final void prepare(final View view) {
		// Rotation swings in shrinking steps of 10, 6 and 3 degrees, ending at zero.
		final AnimatorBase shake = PropertyAnimator.ofFloat(view, "rotation", 0.0F, 10.0F, -10.0F, 6.0F, -6.0F, 3.0F, -3.0F, 0.0F);
		
		animatorSet.playTogether(shake);
	}
}
