package app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.OvershootInterpolator;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

public final class RotatingMenuIconHelper extends IconAnimatorBase {
    private FloatingActionsMenu menu;

    public RotatingMenuIconHelper(FloatingActionsMenu menu, Context context) {
        super(context);
        this.menu = menu;
    }

    @Override
    final void resolveColors() {
        this.colorNormal = FloatingActionsMenu.ˊ(this.menu);
        this.colorPressed = FloatingActionsMenu.ˋ(this.menu);
        this.colorRipple = FloatingActionsMenu.ˎ(this.menu);
        this.colorFocus = FloatingActionsMenu.ˏ(this.menu);
        super.resolveColors();
    }

    @Override
    final Drawable getIconDrawable() {
        // Each call creates fresh animators and adds them to the menu's sets.
        FloatingActionsMenu.u2ca iconDrawable = new FloatingActionsMenu.u2ca(super.getIconDrawable());
        FloatingActionsMenu.ˊ(this.menu, iconDrawable);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        // Collapse turns the icon from 135 degrees back to 0, and expand does the reverse. The
        // shared OvershootInterpolator makes the icon swing past the end angle before settling.
        ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(iconDrawable, "rotation", new float[]{135.0f, 0.0f});
        ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(iconDrawable, "rotation", new float[]{0.0f, 135.0f});
        collapseAnimator.setInterpolator(interpolator);
        expandAnimator.setInterpolator(interpolator);
        FloatingActionsMenu.ᐝ(this.menu).play(expandAnimator);
        FloatingActionsMenu.ʻ(this.menu).play(collapseAnimator);
        return iconDrawable;
    }
}
