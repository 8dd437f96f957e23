/*
 * Pulse-out effect: the view grows from 1.0 to 1.5 times its size on both axes while fading fully
 * out.
 */
package app.ui;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.ObjectAnimator;

public final class PulseAnimator extends BaseViewAnimator
{
    @Override
    protected final void prepare(View paramView) {
        // All three animators share one duration and easing and start together, so growth and fade
        // end at once.
        getAnimatorAgent().playTogether(
                Glider.glide(Skill.QuintEaseOut, getDuration(), ObjectAnimator.ofFloat(paramView, "scaleX", new float[] { 1.0F, 1.5F })),
                Glider.glide(Skill.QuintEaseOut, getDuration(), ObjectAnimator.ofFloat(paramView, "scaleY", new float[] { 1.0F, 1.5F })),
                Glider.glide(Skill.QuintEaseOut, getDuration(), ObjectAnimator.ofFloat(paramView, "alpha", new float[] { 1.0F, 0.0F })));
    }
}
