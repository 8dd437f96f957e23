/*
 * Returns a new, unconfigured ValueAnimator on each call; callers set its values and duration.
 */
package app.ui;

import android.animation.ValueAnimator;

/**
 * Makes the value animators the design helpers run (AppBarOutlineHelper.getAnimator).
 */
final class ValueAnimatorFactory {

    ValueAnimator createAnimator() {
        return new ValueAnimator();
    }
}
