/*
 * Static wrappers over android.widget.OverScroller whose scroller handle is typed as Object. The
 * create method builds the scroller and uses the interpolator only when one is passed. Every other
 * method casts the handle back to OverScroller and forwards its arguments unchanged, so a handle
 * not made by create fails with ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

class OverScrollerCompat {
    public static Object create(Context context, Interpolator interpolator) {
        // A null interpolator makes OverScroller use its default one.
        return interpolator != null ? new OverScroller(context, interpolator) : new OverScroller(context);
    }

    public static boolean isFinished(Object obj) {
        return ((OverScroller) obj).isFinished();
    }

    public static int getCurrX(Object obj) {
        return ((OverScroller) obj).getCurrX();
    }

    public static int getCurrY(Object obj) {
        return ((OverScroller) obj).getCurrY();
    }

    public static boolean computeScrollOffset(Object obj) {
        return ((OverScroller) obj).computeScrollOffset();
    }

    /**
     * The arguments are start x, start y, dx and dy. Without a duration, OverScroller applies its
     * default; the next method passes one explicitly.
     */
    public static void startScroll(Object obj, int n, int n2, int n3, int n4) {
        ((OverScroller) obj).startScroll(n, n2, n3, n4);
    }

    public static void startScrollWithDuration(Object obj, int n, int n2, int n3, int n4, int n5) {
        ((OverScroller) obj).startScroll(n, n2, n3, n4, n5);
    }

    /**
     * The arguments follow OverScroller.fling: start x and y, velocity x and y, then min and max
     * x, then min and max y. The ten-argument form adds the overscroll ranges for x and y.
     */
    public static void fling(Object obj, int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8) {
        ((OverScroller) obj).fling(n, n2, n3, n4, n5, n6, n7, n8);
    }

    public static void flingWithOverscroll(Object obj, int n, int n2, int n3, int n4, int n5, int n6, int n7, int n8, int n9, int n10) {
        ((OverScroller) obj).fling(n, n2, n3, n4, n5, n6, n7, n8, n9, n10);
    }

    public static void abortAnimation(Object obj) {
        ((OverScroller) obj).abortAnimation();
    }

    public static int getFinalX(Object obj) {
        return ((OverScroller) obj).getFinalX();
    }

    public static int getFinalY(Object obj) {
        return ((OverScroller) obj).getFinalY();
    }

    /**
     * Returns true when the start position lay outside the given min and max bounds and a
     * spring-back animation began.
     */
    public static boolean springBack(Object obj, int n, int n2, int n3, int n4, int n5, int n6) {
        return ((OverScroller) obj).springBack(n, n2, n3, n4, n5, n6);
    }
}
