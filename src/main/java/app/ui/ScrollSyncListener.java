/*
 * Scroll listener that refreshes the controller's scroll indicators, using the stored anchor and
 * dropdown views, on every scroll callback.
 */
package app.ui;

import android.view.View;
import android.widget.AbsListView;

final class ScrollSyncListener implements AbsListView.OnScrollListener {
    final ScrollIndicatorController controller;
    final View anchor;
    final View dropdown;

    ScrollSyncListener(ScrollIndicatorController controller, View anchor, View dropdown) {
        this.controller = controller;
        this.anchor = anchor;
        this.dropdown = dropdown;
    }

    /**
     * Only position changes matter, so state changes need no work.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Uses the list that reported the scroll, not controller.listView.
        ScrollIndicatorController.updateScrollIndicators(view, this.anchor, this.dropdown);
    }
}
