/*
 * Installs a per-frame update listener on a view's ViewPropertyAnimator by wrapping the callback
 * in a ViewUpdateListenerAdapter. Passing null sets a null listener, which clears any earlier one.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.View;

class ViewUpdateListenerHelper {
    public static void setAnimatorUpdateListener(View view,
                                                 ViewPropertyAnimatorUpdateListener callback) {
        ValueAnimator.AnimatorUpdateListener listener;
        if (callback != null) {
            listener = new ViewUpdateListenerAdapter(callback, view);
        } else {
            listener = null;
        }

        view.animate().setUpdateListener(listener);
    }
}
