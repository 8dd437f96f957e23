package app.ui;

import android.support.design.widget.TabLayout;

/**
 * Fades a tab indicator's color and alpha together as an animation runs.
 */
public final class TabIndicatorUpdater
        implements FractionAnimator.AnimatorUpdateListener {
    final int startColor;
    final int endColor;
    final int startAlpha;
    final int endAlpha;
    final TabLayout.if_ indicator;

    public TabIndicatorUpdater(TabLayout.if_ indicator, int startColor, int endColor, int startAlpha, int endAlpha) {

        this.indicator = indicator;
        this.startColor = startColor;
        this.endColor = endColor;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public final void onAnimationUpdate(FractionAnimator animator) {
        // Color and alpha use the same fraction, so both reach their end values on the final
        // frame.
        float fraction = animator.getAnimatedFraction();
        TabLayout.if_.ˊ(indicator, Interpolators.lerp(startColor, endColor, fraction),
                Interpolators.lerp(startAlpha, endAlpha, fraction));
    }
}
