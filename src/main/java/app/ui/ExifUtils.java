/*
 * Maps an image file's EXIF orientation tag to the clockwise angle in degrees needed to turn it
 * upright.
 */
package app.ui;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a photo must be turned to show upright.
 */
public final class ExifUtils {

    private ExifUtils() {
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that the image file's EXIF
     * orientation asks for; 0 when the file has none or can't be read.
     */
    public static int readOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, which falls through to the default case.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also end here as 0, so flips are not
                // reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
