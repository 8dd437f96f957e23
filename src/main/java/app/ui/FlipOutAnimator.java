package app.ui;

import android.view.View;

/**
 * Rotates 0 to 90 degrees about Y while fading out, so the view ends edge-on and fully
 * transparent.
 */
public final class FlipOutAnimator extends AnimatorTaskBase {
    @Override // app.ui.AnimatorTaskBase
    public final void prepare(View view) {
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "rotationY", new float[]{0.0f, 90.0f}), AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}));
    }
}
