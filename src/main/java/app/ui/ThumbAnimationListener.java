package app.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.animation.Animation;

class ThumbAnimationListener implements Animation.AnimationListener {
    final SwitchCompat thumbSwitch;
    final boolean checked;

    ThumbAnimationListener(SwitchCompat thumbSwitch, boolean checked) {
        this.thumbSwitch = thumbSwitch;
        this.checked = checked;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ignore the end of a superseded animation. Only the current one snaps the thumb to 1
        // (checked) or 0 and clears the reference; jumpDrawablesToCurrentState does the snap.
        if(thumbSwitch.getAnimation() == animation) {
            thumbSwitch.jumpDrawablesToCurrentState();
            thumbSwitch.clearAnimation();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
