/*
 * Entry animation that fades a view in while turning it from -90 degrees, counterclockwise of
 * upright, back to 0 about its inner bottom-right corner.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class RotateFadePivotRightAnimator extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        // With width 200 and right padding 16, pivotX is 184.
        float pivotX = (float)(view.getWidth() - view.getPaddingRight());
        float pivotY = (float)(view.getHeight() - view.getPaddingBottom());
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "rotation", new float[]{-90.0F, 0.0F}),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F}),
                ObjectAnimator.ofFloat(view, "pivotX", new float[]{pivotX, pivotX}),
                ObjectAnimator.ofFloat(view, "pivotY", new float[]{pivotY, pivotY}));
    }
}
