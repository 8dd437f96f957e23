/*
 * Holds one view's running animation so a listener can clear it.
 */
package app.ui;

import android.view.animation.Animation;

/**
 * A view's state animator: the animation it runs now, which ClearAnimationListener forgets once
 * it ends.
 */
final class AnimatedView {
    Animation currentAnimation;
}
