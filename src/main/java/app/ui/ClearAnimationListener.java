/*
 * Clears the owner's currentAnimation when that animation ends, so a null field means nothing is
 * running.
 */
package app.ui;

import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {

    final AnimatedView owner;

    ClearAnimationListener(final AnimatedView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Compared by identity, so a newer animation is not cleared when an older one ends.
        if (owner.currentAnimation == animation) {
            owner.currentAnimation = null;
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
