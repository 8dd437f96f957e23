/*
 * Exit animation that fades a view out while turning it 90 degrees clockwise about its inner
 * bottom-left corner.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class FadeRotatePivotAnimator extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        // The pivot sits inside the padding: for height 100 and bottom padding 10, pivotY is 90.
        // Equal start and end values pin the pivot for the whole run.
        float pivotX = (float)view.getPaddingLeft();
        float pivotY = (float)(view.getHeight() - view.getPaddingBottom());
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F}),
                ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0F, 90.0F}),
                ObjectAnimator.ofFloat(view, "pivotX", new float[]{pivotX, pivotX}),
                ObjectAnimator.ofFloat(view, "pivotY", new float[]{pivotY, pivotY}));
    }
}
