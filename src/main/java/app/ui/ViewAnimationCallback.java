/*
 * Receives the start, end and cancel events of a view's property animation, each with the animated
 * view.
 */
package app.ui;

import android.view.View;

public interface ViewAnimationCallback {
    void onAnimationCancel(View view);

    void onAnimationEnd(View view);

    void onAnimationStart(View view);
}
