package app.ui;

import android.view.View;

public final class ScaleSlideLeftAnimation extends AnimatorTaskBase {
    @Override
    protected final void createAnimators(View view) {
        // Nudges 42 px right, then left by the view's right edge, e.g. right 500 ends at -500.
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), AnimatorFactory.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), AnimatorFactory.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), AnimatorFactory.ofFloat(view, "translationX", new float[]{0.0f, 42.0f, -view.getRight()}));
    }
}
