/*
 * Exit animation that fades a view from opaque to transparent while rotating it 200 degrees
 * clockwise, both running together around the view's current pivot.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class FadeRotateAnimator extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F}),
                ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0F, 200.0F}));
    }
}
