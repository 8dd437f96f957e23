/*
 * Shrinks a view to a tenth of its size while it first shifts 42 px right and then moves left by
 * its right coordinate. It stays opaque until the midpoint, then fades out.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ScaleSlideLeftAnimation extends BaseViewAnimator {
    @Override
    protected final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f, 42.0f, -view.getRight()}));
    }
}
