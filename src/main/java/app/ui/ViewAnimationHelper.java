/*
 * Attaches a ViewAnimationCallback to a view's ViewPropertyAnimator by wrapping it in a
 * ViewAnimatorListener. A null callback sets a null listener, which removes any listener set
 * earlier.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

class ViewAnimationHelper {
    public static void setAnimatorListener(View view, ViewAnimationCallback callback) {
        ViewPropertyAnimator animate;
        Animator.AnimatorListener listener;
        if (callback != null) {
            animate = view.animate();
            listener = new ViewAnimatorListener(callback, view);
            animate.setListener(listener);
        } else {
            animate = view.animate();
            listener = null;
            animate.setListener(listener);
        }
    }
}
