package app.ui;

import android.animation.ValueAnimator;

/**
 * Makes the value animators the design helpers run (AppBarOutlineHelper.getAnimator).
 */
final class AnimatorFactory2 {

    ValueAnimator createAnimator() {
        return new ValueAnimator();
    }
}
