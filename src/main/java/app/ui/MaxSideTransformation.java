/*
 * Implements Picasso's Transformation. Picasso passes each decoded bitmap to transform and stores
 * the result in its cache under key().
 */
package app.ui;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a downloaded comic down, keeping its proportions, so that neither side exceeds what a
 * view can draw in one texture; a comic strip can be many screens tall. Smaller images pass
 * unchanged.
 */
public final class MaxSideTransformation implements Transformation {
    /**
     * The largest side, in pixels, every device can draw.
     */
    static final int MAX_SIDE = 2048;

    @Override
    public Bitmap transform(Bitmap source) {
        int longest = Math.max(source.getWidth(), source.getHeight());
        if (longest <= MAX_SIDE) {
            return source;
        }
        // Example: a 1000×5000 strip gives a scale of 2048/5000 = 0.4096, so the result is
        // 410×2048. The max(1, …) keeps a very thin side from rounding to zero pixels.
        float scale = (float) MAX_SIDE / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        // Picasso requires the source to be recycled when a new bitmap is returned, and left
        // untouched when the same bitmap is returned, as in the early exit above.
        source.recycle();
        return scaled;
    }

    @Override
    public String key() {
        // The key includes the limit, so a different MAX_SIDE produces separate cache entries.
        return "max-side-" + MAX_SIDE;
    }
}
