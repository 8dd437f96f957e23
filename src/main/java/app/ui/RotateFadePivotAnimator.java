package app.ui;

import android.view.View;

public final class RotateFadePivotAnimator extends AnimatorTaskBase {
    @Override
    public final void prepare(View view) {
        // The pivot sits at the bottom-left corner inside the padding, so the view swings up from
        // 90 degrees while fading in.
        float pivotX = (float)view.getPaddingLeft();
        float pivotY = (float)(view.getHeight() - view.getPaddingBottom());
        // Pivot animators run from a value to the same value, which pins the pivot for the whole
        // set.
        animatorSet.playTogether(AnimatorFactory.ofFloat(view, "rotation", new float[]{90.0F, 0.0F}),
                AnimatorFactory.ofFloat(view, "alpha", new float[]{0.0F, 1.0F}),
                AnimatorFactory.ofFloat(view, "pivotX", new float[]{pivotX, pivotX}),
                AnimatorFactory.ofFloat(view, "pivotY", new float[]{pivotY, pivotY}));
    }
}
