package app.ui;

import android.view.View;

public final class SpinInAnimator extends AnimatorTaskBase {
    @Override // app.ui.AnimatorTaskBase
    public final void prepare(View view) {
        // Spins from -200 degrees back to upright while fading in from fully transparent.
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "rotation", new float[]{-200.0f, 0.0f}), AnimatorFactory.ofFloat(view, "alpha", new float[]{0.0f, 1.0f}));
    }
}
