/*
 * Flips a view out by rotating it about the X axis from flat to 90° while fading it from opaque to
 * invisible, with both running together.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class RotateFlipOutAnimation extends BaseViewAnimator {
    @Override
    public final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "rotationX", new float[]{0.0f, 90.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}));
    }
}
