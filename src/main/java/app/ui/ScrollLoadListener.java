package app.ui;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Every callback goes to the fragment's listener only if one is set; with a null listener they do
 * nothing.
 */
final class ScrollLoadListener extends EndlessRecyclerOnScrollListener {
	private AuthorPostsFragment fragment;
	
	ScrollLoadListener(AuthorPostsFragment fragment, LinearLayoutManager layoutManager, int loadThreshold) {
		super(layoutManager, loadThreshold, true);
		this.fragment = fragment;
	}

	@Override public final void onLoadMore(int itemsLoaded) {
		if (fragment.listener != null) {
			fragment.listener.onItemSelected(itemsLoaded);
		}
	}

	@Override public final void onScrollStarted() {
		if (fragment.listener != null) {
			fragment.listener.onRefreshStarted();
		}
	}
	
	@Override public final void onScrollEnded() {
		if (fragment.listener != null) {
			fragment.listener.onRefreshFinished();
		}
	}

	@Override public final void onPostsScrolled(final int itemsLoaded) {
		// Once itemsLoaded reaches postCount no more posts are requested and the loading flag is
		// cleared instead.
		if (itemsLoaded < fragment.postCount) { // more posts left to load
			fragment.loadMore(itemsLoaded);
		}
		else {
			this.loading = false;
		}
	}
}
