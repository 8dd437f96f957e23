package app.ui;

import android.view.animation.Animation;

class ThumbAnimationListener implements Animation.AnimationListener {
    final ToggleSwitch thumbSwitch;
    final boolean checked;

    ThumbAnimationListener(ToggleSwitch thumbSwitch, boolean checked) {
        this.thumbSwitch = thumbSwitch;
        this.checked = checked;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ignore the end of a superseded animation. Only the current one snaps the thumb to 1
        // (checked) or 0 and clears the reference.
        if(thumbSwitch.thumbAnimation == animation) {
            thumbSwitch.setThumbPosition(checked?1.0F:0.0F);
            thumbSwitch.thumbAnimation = null;
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
