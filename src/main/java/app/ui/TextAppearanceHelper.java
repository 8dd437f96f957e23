/*
 * Wraps one TextView and applies AppCompat styling to it. loadFromAttributes resolves the view's
 * styled attributes and hands a text appearance to onSetTextAppearance before applying the view's
 * own textAllCaps. applyCompoundDrawablesTints pushes the current drawable state to stateful
 * compound drawables. The only state it keeps is the view, and instances come from create.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The AppCompat text attributes of a text view (TintedTextView): textAllCaps, of the view and
 * of its text appearances, and compound drawables whose tint follows the view's state.
 */
final class TextAppearanceHelper {
    private final TextView view;

    private TextAppearanceHelper(TextView view) {
        this.view = view;
    }

    static TextAppearanceHelper create(TextView view) {
        return new TextAppearanceHelper(view);
    }

    /**
     * Applies the text appearance of the attributes, then their own textAllCaps, which wins.
     */
    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        // Attributes resolve from the attribute set, then from defStyleAttr; the last 0 means no
        // default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppCompatTextView,
                defStyleAttr, 0);
        int appearance = a.getResourceId(R.styleable.AppCompatTextView_android_textAppearance, 0);
        // Resource id 0 means no text appearance was set.
        if (appearance != 0) {
            onSetTextAppearance(context, appearance);
        }
        // Checking hasValue first stops an unset attribute from turning off caps that the
        // appearance turned on.
        if (a.hasValue(R.styleable.AppCompatTextView_textAllCaps)) {
            view.setAllCaps(a.getBoolean(R.styleable.AppCompatTextView_textAllCaps, false));
        }
        // TypedArray instances are pooled, so each one is recycled once its values are read.
        a.recycle();
    }

    void onSetTextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        // The same hasValue guard applies, so an appearance without textAllCaps leaves the current
        // caps as they are.
        if (a.hasValue(R.styleable.TextAppearance_textAllCaps)) {
            view.setAllCaps(a.getBoolean(R.styleable.TextAppearance_textAllCaps, false));
        }
        a.recycle();
    }

    /**
     * Gives the compound drawables the view's state, so their tint lists follow it.
     */
    void applyCompoundDrawablesTints() {
        // getCompoundDrawables gives four slots, left, top, right and bottom, and empty slots are
        // null.
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(view.getDrawableState());
            }
        }
    }
}
