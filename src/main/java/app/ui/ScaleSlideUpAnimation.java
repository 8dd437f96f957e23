package app.ui;

import android.view.View;
import android.view.ViewGroup;

public final class ScaleSlideUpAnimation extends AnimatorTaskBase {
    @Override
    protected final void createAnimators(View view) {
        // Parent height minus view top, e.g. 800 - 200 = 600. The view ends there after a 60 px
        // rise.
        int top = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), AnimatorFactory.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), AnimatorFactory.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), AnimatorFactory.ofFloat(view, "translationY", new float[]{0.0f, -60.0f, top}));
    }
}
