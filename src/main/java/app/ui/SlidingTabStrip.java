/*
 * Draws the strip of a sliding tab layout: a row of tab views whose titles cross-fade while the
 * pager scrolls, plus a bottom border. The public fields selectedPosition, selectionOffset and
 * selectionOffsetPixels are read on each onDraw, which tints the selected title and the next one
 * using the active colorizer.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.selvenix.views.SlidingTabLayout;

public final class SlidingTabStrip extends LinearLayout {
    private final Paint bottomBorderPaint;
    public SlidingTabLayout.TabColorizer customTabColorizer;
    public final DefaultTabColorizer defaultTabColorizer;
    private DisplayMetrics displayMetrics;
    /**
     * Holds the selected position from the last draw that did no blending.
     */
    private int lastSelectedPosition;
    public int selectedPosition;
    public float selectionOffset;
    public int selectionOffsetPixels;
    private final int bottomBorderThickness;
    private int tabViewResId;
    private int tabTitleId;

    public SlidingTabStrip(Context context) {
        this(context, (byte) (0));
    }

    private SlidingTabStrip(Context context, byte b) {
        super(context, null);
        // ViewGroups skip onDraw by default; this line makes the border drawing and title tinting
        // run.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int colorForeground = outValue.data;
        // The border color is the theme foreground RGB at an alpha of 38 out of 255.
        int defaultBorderColor = Color.argb(38, Color.red(colorForeground), Color.green(colorForeground), Color.blue(colorForeground));
        this.defaultTabColorizer = new DefaultTabColorizer((byte) 0);
        // With only one color, every position maps to the same value, so onDraw skips the RGB
        // blend and only fades alpha.
        this.defaultTabColorizer.indicatorColors = new int[]{-13388315};
        // This evaluates to 0 at any density, so the border rectangle has no height.
        this.bottomBorderThickness = (int) (0.0f * density);
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(defaultBorderColor);
        // The context is cast to Activity, so any other Context throws ClassCastException here.
        this.displayMetrics = AppUtils.getDisplayMetrics((Activity) context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int height = getHeight();
        int tabCount = getChildCount();
        SlidingTabLayout.TabColorizer tabColorizer = this.customTabColorizer != null ? this.customTabColorizer : this.defaultTabColorizer;
        if (tabCount > 0) {
            int selectedTitleColor = tabColorizer.getIndicatorColor(this.selectedPosition);
            // No blending happens at rest, at the last tab, or with zero offset pixels; the
            // position is then recorded as lastSelectedPosition.
            if (this.selectionOffset <= 0.0f || this.selectionOffsetPixels <= 0 || this.selectedPosition >= getChildCount() - 1) {
                this.lastSelectedPosition = this.selectedPosition;
            } else {
                int nextColor = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (selectedTitleColor != nextColor) {
                    // Linear blend per channel: with offset 0.25, red 100 now and 200 next gives
                    // 200·0.25 + 100·0.75 = 125.
                    float f = this.selectionOffset;
                    float f2 = 1.0f - this.selectionOffset;
                    int red = (int) ((((float) Color.red(nextColor)) * f) + (((float) Color.red(selectedTitleColor)) * f2));
                    int green = (int) ((((float) Color.green(nextColor)) * f) + (((float) Color.green(selectedTitleColor)) * f2));
                    f = ((float) Color.blue(nextColor)) * f;
                    selectedTitleColor = Color.rgb(red, green, (int) (f + (((float) Color.blue(selectedTitleColor)) * f2)));
                }
                // Selected title fades out while the next one fades in as the pager scrolls
                int amount = 255 - ((int) ((((float) this.selectionOffsetPixels) / ((float) this.displayMetrics.widthPixels)) * 255.0f / 2.0f));
                ((TextView) getChildAt(this.selectedPosition).findViewById(this.tabTitleId)).setTextColor(Color.argb(amount, Color.red(selectedTitleColor), Color.green(selectedTitleColor), Color.blue(selectedTitleColor)));
                // Alpha example: a width of 1080 with 540 offset pixels gives 63, so the selected
                // title gets 255 − 63 = 192 and the next one 63 + 128 = 191. With this clamp, the
                // tab that receives the fade-in color is always selectedPosition + 1.
                if (this.lastSelectedPosition - this.selectedPosition > 1) {
                    this.lastSelectedPosition = this.selectedPosition + 1;
                }
                ((TextView) (this.lastSelectedPosition > this.selectedPosition ? getChildAt(this.lastSelectedPosition) : getChildAt(this.selectedPosition + 1)).findViewById(this.tabTitleId)).setTextColor(Color.argb(((int) ((((float) this.selectionOffsetPixels) / ((float) this.displayMetrics.widthPixels)) * 255.0f / 2.0f)) + 128, Color.red(selectedTitleColor), Color.green(selectedTitleColor), Color.blue(selectedTitleColor)));
            }
        }
        // The border is drawn on every frame, after any title tinting.
        canvas.drawRect(0.0f, (float) (height - this.bottomBorderThickness), (float) getWidth(), (float) height, this.bottomBorderPaint);
    }

    /**
     * onDraw looks up the title by textViewId in each tab, so every tab layout must contain a
     * TextView with that id.
     */
    public final void setCustomTabView(int layoutResId, int textViewId) {
        this.tabViewResId = layoutResId;
        this.tabTitleId = textViewId;
    }

    public static final class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] indicatorColors;

        private DefaultTabColorizer() {
        }

        DefaultTabColorizer(byte b) {
            this();
        }

        @Override
        public final int getIndicatorColor(int position) {
            int[] colors = this.indicatorColors;
            // Colors cycle by position: with 3 colors, position 4 takes colors[1].
            return colors[position % colors.length];
        }
    }
}
