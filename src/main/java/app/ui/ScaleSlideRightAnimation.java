/*
 * Shrinks a view to a tenth of its size while it first shifts 42 px left and then moves right by a
 * distance taken from its parent. It stays opaque until the midpoint, then fades out.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ScaleSlideRightAnimation extends BaseViewAnimator {
    @Override
    protected final void prepare(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // The distance is the parent's width minus the parent's own left offset. For example, a
        // 1080 px parent at left 0 gives a final translationX of 1080.
        int left = parent.getWidth() - parent.getLeft();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0f, -42.0f, left}));
    }
}
