/*
 * Exit animation that fades a view from opaque to transparent while sliding it left, both at once.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class FadeSlideOutAnimation extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        // The slide distance is a quarter of the width at prepare time, in integer division: width
        // 400 ends at -100, width 3 at 0.
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}),
                ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f, -view.getWidth() / 4}));
    }
}
