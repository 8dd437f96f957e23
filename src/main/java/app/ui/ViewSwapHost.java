/*
 * Static swap of two sibling views, each taking the other's index and layout params.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps two views of one parent, each taking the other's place and layout; SwapViewsRunnable
 * does it later for its owner's host.
 */
final class ViewSwapHost {
    ViewSwapHost host;

    /**
     * Views that don't share a parent are left where they are.
     */
    static void swapViews(ViewSwapHost host, View first, View second) {
        if (first.getParent() == null || first.getParent() != second.getParent()) {
            return;
        }
        ViewGroup parent = (ViewGroup) first.getParent();
        // Indices and params are read before any removal, because removing a child shifts the ones
        // after it.
        int firstIndex = parent.indexOfChild(first);
        int secondIndex = parent.indexOfChild(second);
        ViewGroup.LayoutParams firstParams = first.getLayoutParams();
        ViewGroup.LayoutParams secondParams = second.getLayoutParams();
        parent.removeView(first);
        parent.removeView(second);
        // The lower index is filled first so that the second add lands in the right place.
        // Example: with [A, X, B], A first and B second, both removals leave [X], B at 0 gives [B,
        // X], then A at 2 gives [B, X, A].
        if (firstIndex < secondIndex) {
            parent.addView(second, firstIndex, firstParams);
            parent.addView(first, secondIndex, secondParams);
        } else {
            parent.addView(first, secondIndex, secondParams);
            parent.addView(second, firstIndex, firstParams);
        }
    }
}
