package app.ui;

import android.support.v7.widget.LinearLayoutManager;

import co.selvenix.fragments.posts.UserPostsFragment2;

/**
 * Near the end of a user's feed list, reads the next page of stored posts after those shown.
 */
public final class UserPostsScrollListener extends EndlessScrollListener {
    private UserPostsFragment2 fragment;

    public UserPostsScrollListener(UserPostsFragment2 fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    /**
     * totalItemCount is the number of posts shown, so the next page starts there.
     */
    @Override
    public final void onLoadMore(int totalItemCount) {
        UserPostsFragment2.loadPostsFrom(fragment, totalItemCount);
    }
}
