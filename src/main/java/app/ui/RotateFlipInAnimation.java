/*
 * Flips a view in about its X axis, from 90° through -15° and 15° to flat, while alpha steps from
 * 0.25 to full; both animators run together.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class RotateFlipInAnimation extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]{90.0f, -15.0f, 15.0f, 0.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{0.25f, 0.5f, 0.75f, 1.0f}));
    }
}
