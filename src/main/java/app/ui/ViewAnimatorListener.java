/*
 * Relays Animator listener events to a ViewAnimationCallback, passing the stored view instead of
 * the Animator. Only start, end and cancel are relayed, and repeat keeps the adapter's empty
 * default. The callback is used without a null check; ViewAnimationHelper builds this listener
 * only for a non-null callback.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ViewAnimatorListener extends AnimatorListenerAdapter {
    final ViewAnimationCallback callback;
    final View view;

    ViewAnimatorListener(ViewAnimationCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.callback.onAnimationCancel(this.view);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.callback.onAnimationEnd(this.view);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.callback.onAnimationStart(this.view);
    }
}
