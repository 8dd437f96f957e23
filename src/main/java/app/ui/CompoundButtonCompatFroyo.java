/*
 * Pre-Lollipop helpers for compound button tinting and drawable access. The tint calls go through
 * the support TintableCompoundButton interface. getButtonDrawable reads the platform's private
 * mButtonDrawable field by reflection, caching the Field and a looked-up flag in static state
 * shared by all callers.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TintableCompoundButton;
import android.widget.CompoundButton;

import java.lang.reflect.Field;

class CompoundButtonCompatFroyo {
    private static Field buttonField;
    private static boolean fieldLookedUp;

    /**
     * Tinting only applies to buttons that implement TintableCompoundButton; any other button is left
     * unchanged.
     */
    static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        if(button instanceof TintableCompoundButton) {
            ((TintableCompoundButton)button).setSupportButtonTintList(tint);
        }

    }

    static void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode) {
        if(button instanceof TintableCompoundButton) {
            ((TintableCompoundButton)button).setSupportButtonTintMode(tintMode);
        }

    }

    static Drawable getButtonDrawable(CompoundButton button) {
        // The lookup runs at most once: the flag is set even when the field is missing, leaving
        // buttonField null so that every later call returns null.
        if(!fieldLookedUp) {
            try {
                buttonField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                buttonField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // field not present on this platform; lookup is not retried
            }

            fieldLookedUp = true;
        }

        if(buttonField != null) {
            try {
                return (Drawable)buttonField.get(button);
            } catch (IllegalAccessException e) {
                // An access failure drops the cached field, so this call and all later ones return
                // null without retrying.
                buttonField = null;
            }
        }

        return null;
    }

}
