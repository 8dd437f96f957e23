package app.ui;

import android.view.View;

public final class ScaleSlideDownAnimation extends AnimatorTaskBase {
    @Override
    protected final void createAnimators(View view) {
        // Nudges 60 px down, then moves up by the view's bottom, e.g. bottom 300 ends at -300.
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), AnimatorFactory.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), AnimatorFactory.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), AnimatorFactory.ofFloat(view, "translationY", new float[]{0.0f, 60.0f, -view.getBottom()}));
    }
}
