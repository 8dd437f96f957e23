package app.ui;

import android.view.View;

public final class FadeRotateAnimator extends AnimatorTaskBase {
    @Override
    public final void prepare(View view) {
        // Fades out while rotating 200 degrees about the view's current pivot.
        animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0F, 0.0F}),
                AnimatorFactory.ofFloat(view, "rotation", new float[]{0.0F, 200.0F}));
    }
}
