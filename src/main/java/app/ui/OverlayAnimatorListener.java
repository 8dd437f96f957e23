package app.ui;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.view.View;

/**
 * Listener to handle animation events that are relevant to the
 * {@link android.support.v7.widget.ActionBarOverlayLayout} widget.
 */
public final class OverlayAnimatorListener extends ViewPropertyAnimatorListenerAdapter {

    final ActionBarOverlayLayout layout;
    
    public OverlayAnimatorListener(ActionBarOverlayLayout layout) {
        this.layout = layout;
    }
    
    /**
     * Start and end would clear the layout's current top animator and its fling flag; the layout
     * keeps both private and has no public member that clears them, so nothing is left to do.
     */
    @Override
    public final void onAnimationEnd(View view) {
    }
    
    @Override
    public final void onAnimationStart(View view) {
    }
}
