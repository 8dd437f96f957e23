/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served): an
 * ImageView that shows the bitmap whole, dims what lies outside the crop frame, and crops the
 * largest centred frame of the set mode's aspect ratio. The frame can't be dragged.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.RATIO_1_1;
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Fixed overlay and frame colours here; the library lets them be set with setOverlayColor
        // and setFrameColor.
        shadePaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * The part of the bitmap inside the crop frame, or null when no bitmap is set.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect frame = cropFrame(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    /**
     * The largest frame of the mode's ratio centred in a width x height image.
     */
    private Rect cropFrame(int width, int height) {
        int frameWidth = width;
        int frameHeight = width * cropMode.ratioY / cropMode.ratioX;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * cropMode.ratioX / cropMode.ratioY;
        }
        frameWidth = Math.max(1, frameWidth);
        frameHeight = Math.max(1, frameHeight);
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF frame = new RectF(cropFrame(bitmap.getWidth(), bitmap.getHeight()));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        // Only the frame is drawn, with no handles or guide lines, which the library draws around
        // a movable frame.
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The frame's aspect ratio; getId() is the mode's id, as callers hand it between screens.
     */
    public enum CropMode {
        /**
         * Only two of the library's crop modes are present here.
         */
        RATIO_16_9(4, 16, 9),
        RATIO_1_1(3, 1, 1);

        private final int id;
        final int ratioX;
        final int ratioY;

        CropMode(int id, int ratioX, int ratioY) {
            this.id = id;
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }

        public int getId() {
            return id;
        }
    }
}
