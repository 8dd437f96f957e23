/*
 * Shrinks and fades a view at the same time. Alpha reaches 0 by the halfway keyframe, while both
 * scales go from 1 to 0.3 to 0.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ScaleFadeOutAnimation extends BaseViewAnimator {
    @Override
    protected final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f, 0.0f}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.3f, 0.0f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.3f, 0.0f}));
    }
}
