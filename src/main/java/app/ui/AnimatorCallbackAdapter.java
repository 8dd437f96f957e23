/*
 * Forwards a platform animator's start, end and cancel notifications to an
 * AnimatorHelper.Impl.Callback, one callback method per event. Repeat notifications fall through
 * to the adapter's empty default, so the callback never sees them.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
	final ValueAnimator owner;
	final AnimatorHelper.Impl.Callback callback;
	
	AnimatorCallbackAdapter(final ValueAnimator owner, final AnimatorHelper.Impl.Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	
	
	@Override public void onAnimationStart(final Animator animation) {
		callback.onStart();
	}
	
	/**
	 * A cancelled animation reaches onEnd as well as onCancel, since the platform calls
	 * onAnimationEnd after onAnimationCancel.
	 */
	@Override public void onAnimationEnd(final Animator animation) {
		callback.onEnd();
	}
	
	@Override public void onAnimationCancel(final Animator animation) {
		callback.onCancel();
	}
}
