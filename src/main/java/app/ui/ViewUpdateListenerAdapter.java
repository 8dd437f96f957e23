/*
 * Adapts a ViewPropertyAnimatorUpdateListener to the framework's ValueAnimator update interface.
 * The view given at construction is reported in place of the animator, and the animator's current
 * values are not passed on.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.View;

/**
 * Calls onAnimationUpdate with the view on every animation frame.
 */
final class ViewUpdateListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    final ViewPropertyAnimatorUpdateListener callback;
    final View view;

    ViewUpdateListenerAdapter(ViewPropertyAnimatorUpdateListener updateCallback, View view) {
        this.callback = updateCallback;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.callback.onAnimationUpdate(this.view);
    }
}
