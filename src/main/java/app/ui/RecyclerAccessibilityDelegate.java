/*
 * Accessibility delegate for RecyclerView item views. When a node is initialized, it adds
 * collection item info that gives the item's adapter position as its row, its column or both,
 * according to which ways the layout manager scrolls. Both methods assume the view's direct parent
 * is a RecyclerView.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewAccessibilityDelegate;
import android.view.View;

public final class RecyclerAccessibilityDelegate extends AccessibilityDelegateCompat {

    final RecyclerViewAccessibilityDelegate delegate;

    public RecyclerAccessibilityDelegate(RecyclerViewAccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds collection item info only when there is a layout manager, the recycler view has no
     * pending adapter updates, and the holder exists, isn't removed and its view isn't hidden.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View paramView,
                                                  AccessibilityNodeInfoCompat paramNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(paramView, paramNodeInfo);
        // The cast throws ClassCastException if this delegate is set on a view whose parent is not
        // a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) paramView.getParent();
        // Info is skipped while adapter updates are pending, since layout positions may not yet
        // match the adapter.
        if (!recyclerView.hasPendingAdapterUpdates() && recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(paramView);
            // i acts as a flag: it becomes 1 only when the holder has an adapter position and the
            // layout manager lists its view.
            int i = 0;
            if (viewHolder != null) {
                boolean bool = viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION;
                i = 0;
                if (!bool) {
                    View localView = viewHolder.itemView;
                    if (layoutManager.findContainingItemView(localView) != null)
                        i = 1;
                }
            }
            if (i != 0) {
                // Row and column both come from getPosition(paramView). Each stays 0 unless its
                // layoutManager check is true; spans are 1 and both flags are false.
                int j = 0;
                // For example, in a vertical list the item at position 5 gets row 5, column 0; in
                // a horizontal list it gets row 0, column 5.
                if (layoutManager.canScrollVertically())
                    j = layoutManager.getPosition(paramView);
                int k = 0;
                if (layoutManager.canScrollHorizontally())
                    k = layoutManager.getPosition(paramView);
                AccessibilityNodeInfoCompat.CollectionItemInfoCompat localCollectionItemInfo =
                        AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(j, 1, k, 1,
                                false, false);
                paramNodeInfo.setCollectionItemInfo(localCollectionItemInfo);
            }
        }
    }

    /**
     * This returns true only when the superclass handled the action; every other path returns
     * false.
     */
    public boolean performAccessibilityAction(View paramView, int paramInt, Bundle paramBundle) {
        if (super.performAccessibilityAction(paramView, paramInt, paramBundle))
            return true;
        RecyclerView recyclerView = (RecyclerView) paramView.getParent();
        if (!recyclerView.hasPendingAdapterUpdates() && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager();
            return false;
        }
        return false;
    }

}
