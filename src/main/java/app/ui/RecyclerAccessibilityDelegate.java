package app.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewAccessibilityDelegate;
import android.view.View;

public final class RecyclerAccessibilityDelegate extends AccessibilityDelegateBase {

    final RecyclerViewAccessibilityDelegate delegate;

    public RecyclerAccessibilityDelegate(RecyclerViewAccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds collection item info only when there is a layout manager,
     * RecyclerViewAccessibilityDelegate.ˊ(delegate) is false, and the holder exists with bit 8
     * clear and its view outside ˏ.ˎ.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View paramView, NodeInfo paramNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(paramView, paramNodeInfo);
        RecyclerView recyclerView = delegate.ˊ;
        if (!RecyclerViewAccessibilityDelegate.ˊ(delegate) && recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            RecyclerView.ViewHolder viewHolder = RecyclerView.ˋ(paramView);
            int i = 0;
            if (viewHolder != null) {
                boolean bool = (viewHolder.ʽ & 8) != 0;
                i = 0;
                if (!bool) {
                    ChildHelper localChildHelper = layoutManager.ˏ;
                    View localView = viewHolder.ˊ;
                    if (!localChildHelper.ˎ.contains(localView))
                        i = 1;
                }
            }
            if (i != 0) {
                // Row and column both come from LayoutManager.ˊ(paramView). Each stays 0 unless
                // its layoutManager check is true; spans are 1 and both flags are false.
                int j = 0;
                if (layoutManager.ˏ())
                    j = RecyclerView.LayoutManager.ˊ(paramView);
                int k = 0;
                if (layoutManager.ˎ())
                    k = RecyclerView.LayoutManager.ˊ(paramView);
                NodeInfo.CollectionItemInfo localCollectionItemInfo = NodeInfo.CollectionItemInfo.obtain(j, 1, k, 1, false, false);
                paramNodeInfo.setCollectionItemInfo(localCollectionItemInfo);
            }
        }
    }

    /**
     * Returns true only when the superclass handled the action.
     */
    public boolean performAccessibilityAction(View paramView, int paramInt, Bundle paramBundle) {
        if (super.performAccessibilityAction(paramView, paramInt, paramBundle))
            return true;
        RecyclerView recyclerView = delegate.ˊ;
        if (!RecyclerViewAccessibilityDelegate.ˊ(delegate) && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager();
            return false;
        }
        return false;
    }

}
