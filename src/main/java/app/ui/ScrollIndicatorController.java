/*
 * Sets a pair of scroll indicator views from the content's current ability to scroll. It reads
 * that state once per call, so it must be called again after the content scrolls or changes size.
 */
package app.ui;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ListView;

/**
 * The scroll indicators of a dialog's list: the one above the list shows while the list can
 * scroll up, the one below while it can scroll down.
 */
final class ScrollIndicatorController {
    ListView listView;

    /**
     * Shows or hides each indicator for the content's scroll position; a null indicator is left
     * out.
     */
    static void updateScrollIndicators(View content, View above, View below) {
        if (above != null) {
            // Direction -1 asks whether the content can still scroll toward its top; INVISIBLE
            // keeps the indicator's space, so the list does not shift when it toggles.
            above.setVisibility(ViewCompat.canScrollVertically(content, -1)
                    ? View.VISIBLE : View.INVISIBLE);
        }
        if (below != null) {
            // Direction 1 checks toward the bottom, so at the very end of the list the lower
            // indicator hides.
            below.setVisibility(ViewCompat.canScrollVertically(content, 1)
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
