package app.ui;

import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.view.View;

public final class ActionBarOverlayRunnable implements Runnable {
    final ActionBarOverlayLayout layout;

    public ActionBarOverlayRunnable(ActionBarOverlayLayout actionBarOverlayLayout) {
        this.layout = actionBarOverlayLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Setting the offset it has halts the layout's own hide-offset animations.
        this.layout.setActionBarHideOffset(this.layout.getActionBarHideOffset());
        View actionBarTop = this.layout.findViewById(R.id.action_bar_container);
        // The value passed to translationY is the negated height of the same view, e.g. a height
        // of 56 gives -56. The layout keeps its current animator private, so this one isn't
        // stored there.
        ViewCompat.animate(actionBarTop).translationY(-actionBarTop.getHeight())
                .setListener(new OverlayAnimatorListener(this.layout));
    }
}
