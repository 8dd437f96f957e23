/*
 * Bridges a SwipeRefreshLayout's pull gesture to BasePostsFragment.reload. It keeps a reference to
 * the fragment for as long as the layout keeps this listener.
 */
package app.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import co.selvenix.fragments.posts.BasePostsFragment;

/**
 * Pull to refresh of a post list: asks the list for what is new.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private BasePostsFragment fragment;

    public RefreshListener(BasePostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.reload();
    }
}
