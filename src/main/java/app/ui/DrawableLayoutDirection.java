/*
 * Sets a drawable's layout direction through reflection, keeping the looked-up method in static
 * fields so that only the first call pays for the lookup.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

class DrawableLayoutDirection {
    private static boolean lookupDone = false;
    private static Method setLayoutDirectionMethod;

    public static void setLayoutDirection(Drawable drawable, int layoutDirection) {
        // The method is looked up once; it stays null if missing or if invoking it ever fails.
        if (!lookupDone) {
            try {
                // getDeclaredMethod searches Drawable itself, not its superclasses, for an
                // int-parameter method. setAccessible lets the call go through even if the method
                // is not public.
                setLayoutDirectionMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", new Class[]{Integer.TYPE});
                setLayoutDirectionMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
            }
            lookupDone = true;
        }
        if (setLayoutDirectionMethod != null) {
            try {
                setLayoutDirectionMethod.invoke(drawable, new Object[]{Integer.valueOf(layoutDirection)});
            } catch (Exception e2) {
                setLayoutDirectionMethod = null;
            }
        }
    }
}
