/*
 * Animator listener that hides the home screen's bottom bar once an animation finishes. Start,
 * cancel and repeat are ignored, so a cancelled animation leaves the bar visible.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;

import co.selvenix.activities.HomeActivity;

public final class AnimatorHideListener implements Animator.AnimatorListener {

    private HomeActivity activity;

    public AnimatorHideListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Setting GONE also releases the bar's layout space, not just its drawing.
        HomeActivity.getBottomBar(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
