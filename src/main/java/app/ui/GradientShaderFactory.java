/*
 * Gives a ShapeDrawable a vertical five-colour gradient that is rebuilt for each size the drawable
 * is given; the colours are fixed at construction.
 */
package app.ui;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.getbase.floatingactionbutton.FloatingActionButton;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    private FloatingActionButton button;
    private int colorBottom;
    private int colorLower;
    private int colorMiddle;
    private int colorTop;
    private int colorUpper;

    public GradientShaderFactory(FloatingActionButton button, int colorTop, int colorUpper, int colorMiddle, int colorLower, int colorBottom) {
        this.button = button;
        this.colorTop = colorTop;
        this.colorUpper = colorUpper;
        this.colorMiddle = colorMiddle;
        this.colorLower = colorLower;
        this.colorBottom = colorBottom;
    }

    @Override
    public final Shader resize(int width, int height) {
        // The gradient runs down the horizontal middle from top to bottom, with stops at 0, 20,
        // 50, 80 and 100 percent, and CLAMP holds the end colours beyond the ends. Example: width
        // 57 and height 100 put the line at x 28, with colorUpper at y 20, colorMiddle at 50 and
        // colorLower at 80.
        return new LinearGradient((float) (width / 2), 0.0f, (float) (width / 2), (float) height, new int[]{this.colorTop, this.colorUpper, this.colorMiddle, this.colorLower, this.colorBottom}, new float[]{0.0f, 0.2f, 0.5f, 0.8f, 1.0f}, Shader.TileMode.CLAMP);
    }
}
