package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PulseAnimator extends AnimatorTaskBase
{
    @Override
    protected final void animateView(View paramView) {
        // Played together: the view scales from 1.0 to 1.5 on both axes while its alpha drops from
        // 1 to 0.
        this.animatorSet.playTogether(
                RecyclerView.u2ce.ˊ(EasingType.QuintEaseOut, this.duration, AnimatorFactory.create(paramView, "scaleX", new float[] { 1.0F, 1.5F })),
                RecyclerView.u2ce.ˊ(EasingType.QuintEaseOut, this.duration, AnimatorFactory.create(paramView, "scaleY", new float[] { 1.0F, 1.5F })),
                RecyclerView.u2ce.ˊ(EasingType.QuintEaseOut, this.duration, AnimatorFactory.create(paramView, "alpha", new float[] { 1.0F, 0.0F })));
    }
}
