/*
 * TextView with support background tinting and compound-drawable tints, handled by two helpers.
 * BackgroundTintHelper handles the background; TextAppearanceHelper handles text appearance and
 * drawable tints. Both read the same XML attributes at construction. Background setters and
 * drawable-state changes are forwarded to the helpers so the tint is reapplied.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.TintableBackgroundView;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.widget.TextView;

public class TintedTextView extends TextView implements TintableBackgroundView {
    private BackgroundTintHelper tintHelper;
    private TextAppearanceHelper textHelper;
    private AppCompatDrawableManager backgroundHelper;

    public TintedTextView(Context context)
    {
        this(context, null);
    }

    public TintedTextView(Context context, AttributeSet attrSet)
    {
        // Chains with the platform textViewStyle as the default style attribute, the same default
        // a plain TextView uses.
        this(context, attrSet, android.R.attr.textViewStyle);
    }

    public TintedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The helpers exist only after super returns. The null checks below cover overrides the
        // TextView constructor may call, such as background setters, while these fields are still
        // null.
        this.backgroundHelper = AppCompatDrawableManager.get();
        this.tintHelper = new BackgroundTintHelper(this, this.backgroundHelper);
        this.tintHelper.loadFromAttributes(attrs, defStyle);
        this.textHelper = TextAppearanceHelper.create(this);
        this.textHelper.loadFromAttributes(attrs, defStyle);
        // Applies the compound-drawable tints once, after the attributes are loaded; later updates
        // come from drawableStateChanged.
        this.textHelper.applyCompoundDrawablesTints();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId)
    {
        super.setBackgroundResource(resId);
        if (this.tintHelper != null)
            this.tintHelper.onSetBackgroundResource(resId);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable)
    {
        super.setBackgroundDrawable(drawable);
        if (this.tintHelper != null)
            this.tintHelper.onSetBackgroundDrawable(drawable);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tintList)
    {
        // Calls made before the helper exists are ignored rather than stored.
        if (this.tintHelper != null)
            this.tintHelper.setTintList(tintList);
    }

    @Nullable
    public ColorStateList getSupportBackgroundTintList()
    {
        if (this.tintHelper != null)
            return this.tintHelper.getTintList();
        // Returns null only while construction is unfinished.
        return null;
    }

    @Override
    public void setSupportBackgroundTintMode(@Nullable PorterDuff.Mode tintMode)
    {
        if (this.tintHelper != null)
            this.tintHelper.setTintMode(tintMode);
    }

    @Nullable
    public PorterDuff.Mode getSupportBackgroundTintMode()
    {
        if (this.tintHelper != null)
            return this.tintHelper.getTintMode();
        return null;
    }

    @Override
    public void setTextAppearance(Context context, int resId)
    {
        // super runs first so the helper sees the appearance already applied by the TextView.
        super.setTextAppearance(context, resId);
        if (this.textHelper != null)
            this.textHelper.onSetTextAppearance(context, resId);
    }

    @Override
    protected void drawableStateChanged()
    {
        // Runs on every drawable state change, such as pressed or focused, so both tints follow
        // the new state.
        super.drawableStateChanged();
        if (this.tintHelper != null)
            this.tintHelper.applySupportBackgroundTint();
        if (this.textHelper != null)
            this.textHelper.applyCompoundDrawablesTints();
    }
}
