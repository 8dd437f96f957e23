/*
 * Keeps a tint list and mode for one view and reapplies them to the view's background whenever
 * either changes, the attributes are loaded or a new background is set. Every path ends in
 * applySupportBackgroundTint, which reads view.getBackground() at the moment it runs. The on-set
 * hooks therefore tint only a background that is already in place when they are called.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background tint of a view that tints its own background (TintedTextView): the tint list
 * and mode it is given, else the backgroundTint of its attributes, applied to whatever
 * background it has.
 */
final class BackgroundTintHelper {
    private final View view;
    private final AppCompatDrawableManager drawableManager;
    /**
     * Null until set or loaded from attributes; while null, applySupportBackgroundTint leaves the
     * background untouched.
     */
    private ColorStateList tintList;
    /**
     * While null, setTintMode is never called, so the background keeps whatever mode it already
     * had.
     */
    private PorterDuff.Mode tintMode;

    BackgroundTintHelper(View view, AppCompatDrawableManager drawableManager) {
        this.view = view;
        this.drawableManager = drawableManager;
    }

    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs,
                R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        // Without the attribute the field is left as it was, so a tint list set by setTintList
        // before loading survives.
        if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
            tintList = a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint);
        }
        a.recycle();
        applySupportBackgroundTint();
    }

    /**
     * A new background gets the tint too.
     */
    void onSetBackgroundResource(int resId) {
        // The resource id itself is not read; the tint goes on whatever view.getBackground()
        // returns at this point.
        applySupportBackgroundTint();
    }

    void onSetBackgroundDrawable(Drawable background) {
        applySupportBackgroundTint();
    }

    void setTintList(ColorStateList tint) {
        tintList = tint;
        applySupportBackgroundTint();
    }

    ColorStateList getTintList() {
        return tintList;
    }

    void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applySupportBackgroundTint();
    }

    PorterDuff.Mode getTintMode() {
        return tintMode;
    }

    /**
     * Tints the background with the tint list for the view's state; without a tint list the
     * background is left as it is.
     */
    void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        // Both are required. Example: a view with no background and a red tint list is left alone
        // until a background arrives through one of the on-set hooks.
        if (background == null || tintList == null) {
            return;
        }
        DrawableCompat.setTintList(background, tintList);
        if (tintMode != null) {
            DrawableCompat.setTintMode(background, tintMode);
        }
    }
}
