/*
 * Bridges EndlessScrollListener to UserPostsFragment: the base class decides when the list is near
 * its end, and onLoadMore reads the next posts through the fragment's static loadPostsFrom.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;

import co.selvenix.fragments.posts.UserPostsFragment;

/**
 * Near the end of a user's feed list, reads the next page of stored posts after those shown.
 */
public final class UserPostsScrollListener extends EndlessScrollListener {
    private UserPostsFragment fragment;

    public UserPostsScrollListener(UserPostsFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    /**
     * totalItemCount is the number of posts shown, so the next page starts there.
     */
    @Override
    public final void onLoadMore(int totalItemCount) {
        // For example, with 20 rows shown, posts from offset 20 on are read and appended.
        UserPostsFragment.loadPostsFrom(fragment, totalItemCount);
    }
}
