/*
 * Shrinks a view to a tenth of its size while it first dips 60 px and then moves up by its bottom
 * coordinate. It stays opaque until the midpoint, then fades to 0.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ScaleSlideDownAnimation extends BaseViewAnimator {
    @Override
    protected final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, 60.0f, -view.getBottom()}));
    }
}
