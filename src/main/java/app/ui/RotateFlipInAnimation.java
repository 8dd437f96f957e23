package app.ui;

import android.view.View;

public final class RotateFlipInAnimation extends AnimatorTaskBase {
    @Override
    public final void createAnimators(View view) {
        // Flips from edge-on past -15° and 15° to flat while alpha climbs to 1.
        this.animatorSet.playTogether(AnimatorFactory.ofFloat(view, "rotationX", new float[]{90.0f, -15.0f, 15.0f, 0.0f}), AnimatorFactory.ofFloat(view, "alpha", new float[]{0.25f, 0.5f, 0.75f, 1.0f}));
    }
}
