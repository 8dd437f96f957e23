package app.ui;

import android.support.v7.widget.ActionBarOverlayLayout;
import android.view.View;

/**
 * Listener to handle animation events that are relevant to the
 * {@link android.support.v7.widget.ActionBarOverlayLayout} widget.
 */
public final class OverlayAnimatorListener extends AnimatorListenerAdapter2 {

    final ActionBarOverlayLayout layout;
    
    public OverlayAnimatorListener(ActionBarOverlayLayout layout) {
        this.layout = layout;
    }
    
    /**
     * Start and end make the same two calls on the layout, in the same order, with null passed to
     * the first.
     */
    @Override
    public final void onAnimationEnd(View view) {
        ActionBarOverlayLayout.ˊ(layout, null);
        ActionBarOverlayLayout.ˊ(layout);
    }
    
    @Override
    public final void onAnimationStart(View view) {
        ActionBarOverlayLayout.ˊ(layout, null);
        ActionBarOverlayLayout.ˊ(layout);
    }
}
