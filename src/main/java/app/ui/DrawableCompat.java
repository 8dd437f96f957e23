/*
 * Routes drawable operations to the framework method on API levels that have it, and to the
 * support DrawableCompat or a no-op on older ones. A static initializer picks one implementation
 * by Build.VERSION.SDK_INT and stores it in IMPL. Each public static method except unwrap just
 * forwards to it. The implementations form a subclass chain from oldest to newest level, so each
 * inherits all older behaviour and overrides only the calls its level adds. Callers need no setup,
 * because class initialization makes the choice before any method runs.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableWrapper;

public class DrawableCompat {
    /**
     * Holds the one implementation picked at class load for this device's API level; every
     * forwarding method below dereferences it.
     */
    static DrawableCompatImpl IMPL;

    /**
     * Covers every level-dependent operation the facade forwards. unwrap is absent because it
     * behaves the same on every level.
     */
    interface DrawableCompatImpl {
        boolean isAutoMirrored(Drawable drawable);

        void jumpToCurrentState(Drawable drawable);

        void setAutoMirrored(Drawable drawable, boolean mirrored);

        void setHotspot(Drawable drawable, float x, float y);

        void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom);

        void setLayoutDirection(Drawable drawable, int layoutDirection);

        void setTint(Drawable drawable, int tint);

        void setTintList(Drawable drawable, ColorStateList tint);

        void setTintMode(Drawable drawable, PorterDuff.Mode tintMode);

        Drawable wrap(Drawable drawable);
    }

    /**
     * Fallback for the oldest releases. Hotspot, mirroring and layout-direction calls do nothing
     * and isAutoMirrored always returns false. Tinting and wrapping go through the support
     * DrawableCompat.
     */
    static class BaseImpl implements DrawableCompatImpl {
        @Override
        public void jumpToCurrentState(Drawable drawable) {
        }

        @Override
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return false;
        }

        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, tint);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList tint) {
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, tint);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            android.support.v4.graphics.drawable.DrawableCompat.setTintMode(drawable, tintMode);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }

        @Override
        public void setLayoutDirection(Drawable drawable, int layoutDirection) {
        }
    }

    /**
     * API 11 to 16: jumpToCurrentState reaches the drawable. Its wrap returns the same support
     * wrap as BaseImpl, and all other calls stay as BaseImpl has them.
     */
    static class HoneycombImpl extends BaseImpl {
        @Override
        public void jumpToCurrentState(Drawable drawable) {
            drawable.jumpToCurrentState();
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }
    }

    /**
     * API 17 and 18: layout direction goes through DrawableLayoutDirection, while mirroring and
     * hotspots are still no-ops.
     */
    static class JellybeanMr1Impl extends HoneycombImpl {
        @Override
        public void setLayoutDirection(Drawable drawable, int layoutDirection) {
            DrawableLayoutDirection.setLayoutDirection(drawable, layoutDirection);
        }
    }

    /**
     * API 19 and 20: auto-mirroring reads and writes the drawable's own flag, so isAutoMirrored
     * can now return true. Tinting still goes through the support library.
     */
    static class KitKatImpl extends JellybeanMr1Impl {
        @Override
        public void setAutoMirrored(Drawable drawable, boolean mirrored) {
            drawable.setAutoMirrored(mirrored);
        }

        @Override
        public boolean isAutoMirrored(Drawable drawable) {
            return drawable.isAutoMirrored();
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }
    }

    /**
     * API 21: hotspots and all three tint calls go straight to the drawable instead of the support
     * DrawableCompat.
     */
    static class LollipopImpl extends KitKatImpl {
        @Override
        public void setHotspot(Drawable drawable, float x, float y) {
            drawable.setHotspot(x, y);
        }

        @Override
        public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
            drawable.setHotspotBounds(left, top, right, bottom);
        }

        @Override
        public void setTint(Drawable drawable, int tint) {
            drawable.setTint(tint);
        }

        @Override
        public void setTintList(Drawable drawable, ColorStateList tint) {
            drawable.setTintList(tint);
        }

        @Override
        public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
            drawable.setTintMode(tintMode);
        }

        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }
    }

    /**
     * API 22: behaves exactly as LollipopImpl, and its wrap returns the same support wrap.
     */
    static class LollipopMr1Impl extends LollipopImpl {
        @Override
        public Drawable wrap(Drawable drawable) {
            return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        }
    }

    /**
     * API 23 and up: layout direction uses the drawable's own setLayoutDirection instead of
     * DrawableLayoutDirection.
     */
    static class MarshmallowImpl extends LollipopMr1Impl {
        @Override
        public void setLayoutDirection(Drawable drawable, int layoutDirection) {
            drawable.setLayoutDirection(layoutDirection);
        }
    }

    static {
        // Tested from newest to oldest so the first match is the most capable implementation.
        // SDK_INT 20 fails 23, 22 and 21 and lands on KitKatImpl; 16 lands on HoneycombImpl; 10
        // falls through to BaseImpl.
        int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            IMPL = new MarshmallowImpl();
        } else if (version >= 22) {
            IMPL = new LollipopMr1Impl();
        } else if (version >= 21) {
            IMPL = new LollipopImpl();
        } else if (version >= 19) {
            IMPL = new KitKatImpl();
        } else if (version >= 17) {
            IMPL = new JellybeanMr1Impl();
        } else if (version >= 11) {
            IMPL = new HoneycombImpl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /**
     * Does nothing below API 11.
     */
    public static void jumpToCurrentState(Drawable drawable) {
        IMPL.jumpToCurrentState(drawable);
    }

    public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
        IMPL.setAutoMirrored(drawable, mirrored);
    }

    /**
     * Always false below API 19, whatever the drawable holds.
     */
    public static boolean isAutoMirrored(Drawable drawable) {
        return IMPL.isAutoMirrored(drawable);
    }

    /**
     * Hotspot calls do nothing below API 21.
     */
    public static void setHotspot(Drawable drawable, float x, float y) {
        IMPL.setHotspot(drawable, x, y);
    }

    public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        IMPL.setHotspotBounds(drawable, left, top, right, bottom);
    }

    /**
     * Below API 21 this uses the support DrawableCompat; from 21 it calls Drawable.setTint.
     */
    public static void setTint(Drawable drawable, int tint) {
        IMPL.setTint(drawable, tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        IMPL.setTintList(drawable, tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        IMPL.setTintMode(drawable, tintMode);
    }

    /**
     * On every level this returns the support library's wrap. Pass the result to unwrap to get the
     * inner drawable back when it is a DrawableWrapper.
     */
    public static Drawable wrap(Drawable drawable) {
        return IMPL.wrap(drawable);
    }

    public static <T extends Drawable> T unwrap(Drawable drawable) {
        // Returns the inner drawable of a DrawableWrapper, otherwise the argument itself. The cast
        // is unchecked, so a wrong T fails at the caller.
        if (drawable instanceof DrawableWrapper) {
            return (T) ((DrawableWrapper) drawable).getWrappedDrawable();
        }
        return (T) drawable;
    }

    /**
     * No-op below API 17, DrawableLayoutDirection for 17 to 22, and the drawable's own method from
     * 23.
     */
    public static void setLayoutDirection(Drawable drawable, int layoutDirection) {
        IMPL.setLayoutDirection(drawable, layoutDirection);
    }
}
