/*
 * Its prepare step plays two animations together on the view: a rotation about the Y axis from 0
 * to 90 degrees and an alpha fade from 1 to 0.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class FlipOutAnimator extends BaseViewAnimator {
    @Override // com.daimajia.androidanimations.library.BaseViewAnimator
    public final void prepare(View view) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(view, "rotationY", new float[]{0.0f, 90.0f}), ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}));
    }
}
