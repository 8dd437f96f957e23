/*
 * Shakes a view by rotating it through 10, -10, 6, -6, 3 and -3 degrees and back to 0, each swing
 * smaller than the last.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ShakeAnimator extends BaseViewAnimator {
	@Override public final void prepare(final View view) {
		final Animator shake = ObjectAnimator.ofFloat(view, "rotation", 0.0F, 10.0F, -10.0F, 6.0F, -6.0F, 3.0F, -3.0F, 0.0F);
		
		getAnimatorAgent().playTogether(shake);
	}
}
