/*
 * Defers a view swap. When run, it passes the owner's host and both views to the static
 * ViewSwapHost.swapViews, reading the host at run time and the views from construction.
 */
package app.ui;

import android.view.View;

final class SwapViewsRunnable implements Runnable {
    final View firstView;
    final ViewSwapHost owner;
    final View secondView;

    SwapViewsRunnable(ViewSwapHost owner, View firstView, View secondView) {
        this.owner = owner;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void run() {
        ViewSwapHost.swapViews(this.owner.host, this.firstView, this.secondView);
    }
}
