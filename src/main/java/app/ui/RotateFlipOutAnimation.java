package app.ui;

import android.view.View;

public final class RotateFlipOutAnimation extends AnimatorTaskBase {
    @Override
    public final void createAnimators(View view) {
        // Turns edge-on while fading out, the reverse of the flip-in.
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "rotationX", new float[]{0.0f, 90.0f}), AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}));
    }
}
