package app.ui;

import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper for compat methods that handle system windows.
 * 
 */
public final class FitSystemWindowsCompat {

    /**
     * The hidden View#computeFitSystemWindows(Rect, Rect) method, found through reflection.
     * If not found, this will be null.
     */
    private static Method computeFitMethod;

    static {
        // Check if computeFitSystemWindows method exists; use reflection technique to ensure is available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The lookup runs once at class load and only on API 18 and above. When the lookup
            // fails the field stays null and the invoke helper does nothing.
            try {
                computeFitMethod =
                        View.class.getDeclaredMethod("computeFitSystemWindows", new Class<?>[] {android.graphics.Rect.class,
                                android.graphics.Rect.class});
                if (!computeFitMethod.isAccessible()) {
                    // The method is not public, so access must be opened before invoke can call
                    // it.
                    computeFitMethod.setAccessible(true);
                }
            } catch (final NoSuchMethodException e) {
                // NO-OP
            }
        }
    }

    /**
     * @param view The view to check
     * @return if the resolved layout direction is RTL or not.
     */
    public static boolean isRtl(final View view) {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int orFlags(final int l, final int r) {
        // Combines two flag sets bitwise; for example, orFlags(0x1, 0x4) returns 0x5.
        return l | r;
    }

    /**
     * Computes the appropriate content insets through reflection, if the method was found.
     *
     * @param dragView The view group to compute the insets for.
     * @param insets The insets to apply.
     * @param outInsets Receives the local insets.
     */
    public static void invokeComputeFitSystemWindows(final ViewGroup dragView, final Rect insets,
            final Rect outInsets) {
        if (computeFitMethod != null) {
            try {
                // Every failure is swallowed, so a caller cannot tell whether outInsets was
                // filled.
                computeFitMethod.invoke(dragView, insets, outInsets);
            } catch (final Exception e) {
                // NO-OP
            }
        }
    }

    /**
     * Calls makeOptionalFitsSystemWindows on the view group through reflection on API 16 and above.
     *
     * @param dragView The view group.
     */
    public static void invokeMakeOptionalFitSystemWindows(final ViewGroup dragView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Unlike the cached method, this is looked up on every call, and getMethod finds
                // public methods only.
                final Method method = dragView.getClass().getMethod("makeOptionalFitsSystemWindows");
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(dragView);
            } catch (final NoSuchMethodException e) {
                // NO-OP
            } catch (final InvocationTargetException e) {
                // NO-OP
            } catch (final IllegalAccessException e) {
                // NO-OP
            }
        }
    }
}
