/*
 * Reads the seek bar's thumb attribute and, when one is set, replaces the thumb with the drawable
 * the AppCompat manager returns for that resource.
 */
package app.ui;

import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Loads a seek bar's thumb through the AppCompat drawable manager, so the thumb is tinted as
 * AppCompat tints it.
 */
final class TintDelegate {
    /**
     * Single-entry array, so the thumb resource sits at index 0 of the typed array.
     */
    private static final int[] THUMB_ATTRS = {android.R.attr.thumb};

    private final SeekBar view;
    private final AppCompatDrawableManager drawableManager;

    TintDelegate(SeekBar view, AppCompatDrawableManager drawableManager) {
        this.view = view;
        this.drawableManager = drawableManager;
    }

    /**
     * Reads the thumb of the attributes and default style; a seek bar without one keeps its own.
     */
    void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, THUMB_ATTRS, defStyleAttr,
                0);
        int thumbId = a.getResourceId(0, 0);
        // Recycled before setThumb, since only the resource id is needed from it.
        a.recycle();
        // An id of 0 means no thumb was declared, and the seek bar's current thumb stays.
        if (thumbId != 0) {
            view.setThumb(drawableManager.getDrawable(view.getContext(), thumbId));
        }
    }
}
