/*
 * Entry animation, the reverse of FadeRotatePivotAnimator: the view fades in while turning from 90
 * degrees back to upright about its inner bottom-left corner.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class RotateFadePivotAnimator extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        // Both pivot animators have equal start and end values, so the corner stays fixed
        // throughout the animation.
        float pivotX = (float)view.getPaddingLeft();
        float pivotY = (float)(view.getHeight() - view.getPaddingBottom());
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "rotation", new float[]{90.0F, 0.0F}),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F}),
                ObjectAnimator.ofFloat(view, "pivotX", new float[]{pivotX, pivotX}),
                ObjectAnimator.ofFloat(view, "pivotY", new float[]{pivotY, pivotY}));
    }
}
