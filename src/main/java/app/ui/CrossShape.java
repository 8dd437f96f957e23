/*
 * Draws a plus sign as two filled rectangles in the same paint. The horizontal bar spans startX to
 * length - startX around centerY, and the vertical bar uses the same numbers with the axes
 * swapped.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

final class CrossShape extends Shape {
    private float centerY;
    private float halfWidth;
    private float length;
    private AddFloatingActionButton owner;
    private float startX;

    CrossShape(AddFloatingActionButton owner, float startX, float centerY, float halfWidth, float length) {
        super();
        this.owner = owner;
        this.startX = startX;
        this.centerY = centerY;
        this.halfWidth = halfWidth;
        this.length = length;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // Horizontal bar, 2 * halfWidth thick. Example: startX 4, length 24, centerY 12, halfWidth
        // 1 gives the rect (4, 11, 20, 13).
        canvas.drawRect(this.startX, this.centerY - this.halfWidth, this.length - this.startX, this.centerY + this.halfWidth, paint);
        // Swapping x and y makes centerY the bar's horizontal centre too, so the two bars cross at
        // (centerY, centerY).
        canvas.drawRect(this.centerY - this.halfWidth, this.startX, this.centerY + this.halfWidth, this.length - this.startX, paint);
    }
}
