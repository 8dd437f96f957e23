package app.ui;

import android.view.View;

public final class FadeSlideOutAnimation extends AnimatorTaskBase {
    @Override
    public final void animate(View view) {
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}),
                AnimatorFactory.ofFloat(view, "translationX", new float[]{0.0f, -view.getWidth() / 4}));
    }
}
