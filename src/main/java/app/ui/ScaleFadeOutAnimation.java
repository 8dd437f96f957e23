package app.ui;

import android.view.View;

public final class ScaleFadeOutAnimation extends AnimatorTaskBase {
    @Override
    protected final void createAnimators(View view) {
        // Shrinks to zero while fading. Alpha hits 0 at the middle keyframe and stays there.
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 0.0f, 0.0f}), AnimatorFactory.ofFloat(view, "scaleX", new float[]{1.0f, 0.3f, 0.0f}), AnimatorFactory.ofFloat(view, "scaleY", new float[]{1.0f, 0.3f, 0.0f}));
    }
}
