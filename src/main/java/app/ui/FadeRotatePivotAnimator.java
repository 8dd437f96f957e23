package app.ui;

import android.view.View;

public final class FadeRotatePivotAnimator extends AnimatorTaskBase {
    @Override
    public final void prepare(View view) {
        // Exit counterpart of the rotate-in entry: same bottom-left pivot inside the padding,
        // turning from 0 to 90 while fading out.
        float pivotX = (float)view.getPaddingLeft();
        float pivotY = (float)(view.getHeight() - view.getPaddingBottom());
        animatorSet.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{1.0F, 0.0F}),
                AnimatorFactory.ofFloat(view, "rotation", new float[]{0.0F, 90.0F}),
                AnimatorFactory.ofFloat(view, "pivotX", new float[]{pivotX, pivotX}),
                AnimatorFactory.ofFloat(view, "pivotY", new float[]{pivotY, pivotY}));
    }
}
