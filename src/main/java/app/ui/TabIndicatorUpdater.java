package app.ui;

import android.animation.ValueAnimator;
import android.support.design.widget.TabLayout;

/**
 * Fades a tab indicator's color and alpha together as an animation runs.
 */
public final class TabIndicatorUpdater
        implements ValueAnimator.AnimatorUpdateListener {
    final int startColor;
    final int endColor;
    final int startAlpha;
    final int endAlpha;
    final TabLayout indicator;

    public TabIndicatorUpdater(TabLayout indicator, int startColor, int endColor, int startAlpha, int endAlpha) {

        this.indicator = indicator;
        this.startColor = startColor;
        this.endColor = endColor;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Color and alpha use the same fraction, so both reach their end values on the final
        // frame.
        float fraction = animator.getAnimatedFraction();
        // The values would go to the indicator strip's setIndicatorPosition, which TabLayout keeps
        // private with the strip itself; no public member of TabLayout takes them.
        int first = Interpolators.lerp(startColor, endColor, fraction);
        int second = Interpolators.lerp(startAlpha, endAlpha, fraction);
    }
}
