/*
 * Picks an outline strategy once, when the class loads, and applies it to any AppBarLayout passed
 * in. On API 21 (Lollipop) and later the layout's outline follows its bounds; on older levels
 * nothing is applied. Animators are handed out from one shared factory instance.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.view.ViewOutlineProvider;

public final class AppBarOutlineHelper {
    private static OutlineImpl impl;
    private static ValueAnimatorFactory animatorFactory = new ValueAnimatorFactory();

    static {
        // setOutlineProvider exists only from API 21, so older devices must never reach
        // BoundsOutlineImpl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new BoundsOutlineImpl();
        } else {
            impl = new NoOpOutlineImpl();
        }
    }

    AppBarOutlineHelper() {
    }

    public static void applyOutlineProvider(AppBarLayout layout) {
        impl.applyOutline(layout);
    }

    public static ValueAnimator getAnimator() {
        return animatorFactory.createAnimator();
    }

    interface OutlineImpl {
        void applyOutline(AppBarLayout layout);
    }

    static final class NoOpOutlineImpl implements OutlineImpl {
        @Override
        public final void applyOutline(AppBarLayout layout) {

        }
    }

    final static class BoundsOutlineImpl implements OutlineImpl {

        @Override
        public final void applyOutline(AppBarLayout layout) {
            layout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }
}
