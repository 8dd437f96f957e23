/*
 * Pages comments: on a load-more request it fetches from the fragment's cursor while the comments
 * report more, and otherwise clears the inherited loading flag.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;

import co.selvenix.fragments.posts.CommentsFragment;

public final class CommentsLoadMoreListener extends EndlessScrollListener {
    private CommentsFragment fragment;

    public CommentsLoadMoreListener(CommentsFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(int page) {
        if(CommentsFragment.getComments(this.fragment).more) {
            this.fragment.fetchComments(this.fragment.cursor);
        } else {
            this.loading = false;
        }

    }
}
