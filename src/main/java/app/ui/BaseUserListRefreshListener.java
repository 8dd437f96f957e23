/*
 * Handles the pull-to-refresh gesture of a user list fragment. It reloads the list from the start,
 * unless the load-more progress view shows that another request is still running.
 */
package app.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import co.selvenix.fragments.users.BaseUserListFragment;

public final class BaseUserListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private BaseUserListFragment fragment;

    public BaseUserListRefreshListener(BaseUserListFragment instance) {
        this.fragment = instance;
    }

    @Override
    public final void onRefresh() {
        if (fragment.loadMoreProgress.getVisibility() == View.GONE) {
            fragment.fetchUsers("");
        } else {
            // While a load-more request is running, the swipe spinner is just switched off, so it
            // does not keep spinning next to the other progress view.
            fragment.swipeRefresh.setRefreshing(false);
        }
    }
}
