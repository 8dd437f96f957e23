/*
 * Delegates drawing to one of ToolbarContainer's two drawables, chosen from isSplit on every draw.
 * Switching the split state therefore takes effect at the next redraw without replacing this
 * drawable.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws an action bar container's background: the split bar's while the bar is split, else its
 * own.
 */
class ContainerBackgroundDrawable extends Drawable {
    final ToolbarContainer container;

    ContainerBackgroundDrawable(ToolbarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: with isSplit true and no splitBackground, nothing is drawn even if background
        // is set.
        Drawable background = container.isSplit ? container.splitBackground : container.background;
        if (background != null) {
            // Bounds are copied on each draw because the chosen drawable may change between
            // frames.
            background.setBounds(getBounds());
            background.draw(canvas);
        }
    }

    /**
     * The backgrounds keep their own alpha.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * The backgrounds keep their own colour filters.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // UNKNOWN because the delegate, and with it the opacity, can change with the split state.
        return PixelFormat.UNKNOWN;
    }
}
