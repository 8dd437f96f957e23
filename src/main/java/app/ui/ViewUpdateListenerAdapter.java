package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Calls onUpdate on every animation frame, passing neither the animator nor the view.
 */
final class ViewUpdateListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    final UpdateCallback callback;
    final View view;

    ViewUpdateListenerAdapter(UpdateCallback updateCallback, View view) {
        this.callback = updateCallback;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.callback.onUpdate();
    }
}
