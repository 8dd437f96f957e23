package app.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Message what 0 shows the Snackbar in obj, and what 1 dismisses it with arg1 as the dismiss
 * event.
 */
public final class SnackbarHandlerCallback implements Handler.Callback {

    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
        case 0:
            // Show the snackbar
            Snackbar snackbar = (Snackbar) message.obj;
            // Make sure this snackbar isn't already being shown
            if (snackbar.getView()
                    .getParent() == null) {
                final ViewGroup.LayoutParams lp =
                        snackbar.getView()
                                .getLayoutParams();

                if (lp instanceof CoordinatorLayout.LayoutParams) {
                    // If the view is going to be laid out by a CoordinatorLayout, let's set
                    // ourselves as the swipe to dismiss behavior
                    SwipeDismissBehavior behavior = new SwipeDismissBehavior();
                    behavior.setStartAlphaSwipeDistance(0.1f);
                    behavior.setEndAlphaSwipeDistance(0.6f);
                    behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                    behavior.setListener(new SnackbarSwipeListener(snackbar));

                    final CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
                    // The new behavior is marked resolved with no tag, so CoordinatorLayout uses
                    // this instance instead of resolving one from a tag.
                    if (clp.getBehavior() != behavior) {
                        clp.setBehavior(behavior);
                    }
                }

                // The view would be added to the parent the snackbar was made for, which Snackbar
                // keeps private; no public member adds it.
            }

            // The attach listener is set on every show, including when the view was already
            // attached.
            snackbar.getView()
                    .addOnAttachStateChangeListener(new SnackbarAttachListener(snackbar));

            // The slide-in needs a laid-out view, so before the first layout it waits for the
            // layout listener.
            if (ViewCompat.isLaidOut(snackbar.getView())) {
                // If the view is already laid out, animate it in now
                SnackbarLayoutListener.animateViewIn(snackbar);
            } else {
                // Otherwise, add one of our layout change listeners and show it in when laid out
                snackbar.getView()
                        .addOnLayoutChangeListener(new SnackbarLayoutListener(snackbar));
            }
            return true;
        case 1:
            // Dismiss the snackbar
            snackbar = (Snackbar) message.obj;
            // The dismiss event in arg1 is handed on to whichever animation listener finishes the
            // dismissal.
            int event = message.arg1;

            // First check whether there's a SwipeDismissBehavior which is being controlled
            final ViewGroup.LayoutParams lp = snackbar.getView()
                    .getLayoutParams();
            boolean controlled = false;
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                final CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) lp;
                final CoordinatorLayout.Behavior behavior = clp.getBehavior();
                if (behavior instanceof SwipeDismissBehavior) {
                    // Check whether the SDB is currently being swiped
                    SwipeDismissBehavior swipeDismiss = (SwipeDismissBehavior) behavior;
                    // A nonzero drag state means the user is dragging the view, and the snackbar
                    // is then hidden at once rather than animated.
                    controlled = swipeDismiss.getDragState() != SwipeDismissBehavior.STATE_IDLE;
                }
            }

            if (!controlled && snackbar.getView()
                    .getVisibility() == View.VISIBLE) {
                // If we should animate it out, animate out
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The view slides down by its own height over 250 ms.
                    ViewCompat
                            .animate(snackbar.getView())
                            .translationY(
                                    snackbar.getView()
                                            .getHeight())
                            .setInterpolator(Interpolators.FAST_OUT_SLOW_IN)
                            .setDuration(250L)
                            .setListener(new SnackbarDismissListener(snackbar, event)).start();
                } else {
                    // Below API 14 a view Animation with the same interpolator and 250 ms duration
                    // is used instead.
                    final Animation anim = AnimationUtils.loadAnimation(snackbar.getView()
                            .getContext(), android.support.design.R.anim.design_snackbar_out);
                    anim.setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
                    anim.setDuration(250L);
                    anim.setAnimationListener(new SnackbarAnimationListener(snackbar, event));
                    snackbar.getView().startAnimation(anim);
                }
            } else {
                // Otherwise, hide it now
                SnackbarDismissListener.viewHidden(snackbar);
            }
            return true;
        default:
            // Other codes return false, so the message is left unhandled.
            return false;
        }
    }
}
