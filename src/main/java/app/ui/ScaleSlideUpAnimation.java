/*
 * Shrinks a view to a tenth of its size while it first rises 60 px and then drops by a distance
 * taken from its parent. It stays opaque until the midpoint, then fades out.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class ScaleSlideUpAnimation extends BaseViewAnimator {
    @Override
    protected final void prepare(View view) {
        // The distance is the parent height minus the view's top. For example, 1920 - 400 = 1520
        // moves the view's top edge to the parent's bottom.
        int top = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 1.0f, 0.0f}), ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.475f, 0.1f}), ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, -60.0f, top}));
    }
}
