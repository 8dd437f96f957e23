/*
 * Runnable form of a scroll-indicator refresh, meant to run later, for example after layout. The
 * anchor and dropdown views are fixed at construction.
 */
package app.ui;

import android.view.View;

/**
 * Updates the scroll indicators of a {@link ScrollIndicatorController} when run.
 */
final class DeferredLayoutRunnable implements Runnable {
    final ScrollIndicatorController controller;
    final View anchor;
    final View dropdown;

    DeferredLayoutRunnable(ScrollIndicatorController controller, View anchor, View dropdown) {
        this.controller = controller;
        this.anchor = anchor;
        this.dropdown = dropdown;
    }

    @Override
    public final void run() {
        // controller.listView is read when run() executes, not at construction, so the list view
        // current at that moment is used.
        ScrollIndicatorController.updateScrollIndicators(this.controller.listView, this.anchor, this.dropdown);
    }
}
