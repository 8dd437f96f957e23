/*
 * Loads the next batch of favorites into PostsFragment when the base scroll listener asks for
 * more. Once reloadCount reaches the fragment's postCount, it only clears the loading flag.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;

final class PostsScrollListener extends EndlessScrollListener {
	private PostsFragment fragment;
	
	PostsScrollListener(PostsFragment fragment, LinearLayoutManager layoutManager) {
		super(layoutManager);
		this.fragment = fragment;
	}
	
	@Override public final void onLoadMore(int reloadCount) {
		if (reloadCount < fragment.postCount) { // more posts left to load
			fragment.loadPosts(reloadCount);
		}
		else {
			this.loading = false;
		}
	}
}
