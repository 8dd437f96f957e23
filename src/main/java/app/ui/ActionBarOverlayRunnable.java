package app.ui;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.ActionBarOverlayLayout;

public final class ActionBarOverlayRunnable implements Runnable {
    final ActionBarOverlayLayout layout;

    public ActionBarOverlayRunnable(ActionBarOverlayLayout actionBarOverlayLayout) {
        this.layout = actionBarOverlayLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ActionBarOverlayLayout.ˋ(this.layout);
        // The value passed to ˎ is the negated height of the same view, e.g. a height of 56 gives
        // -56.
        ActionBarOverlayLayout.ˊ(this.layout, ViewCompat.animate(ActionBarOverlayLayout.ˏ(this.layout)).ˎ(-ActionBarOverlayLayout.ˏ(this.layout).getHeight()).ˊ(ActionBarOverlayLayout.ˎ(this.layout)));
    }
}
