/*
 * Connects the paging scroll listener to AuthorPostsFragment. Page changes, load start and load
 * end go to the fragment's progress listener when one is set.
 */
package app.ui;

import android.support.v7.widget.LinearLayoutManager;

final class ScrollLoadListener extends EndlessRecyclerOnScrollListener {
	private AuthorPostsFragment fragment;
	
	ScrollLoadListener(AuthorPostsFragment fragment, LinearLayoutManager layoutManager, int loadThreshold) {
		super(layoutManager, loadThreshold, true);
		this.fragment = fragment;
	}

	@Override public final void onPageChanged(int itemsLoaded) {
		if (fragment.listener != null) {
			fragment.listener.onProgress(itemsLoaded);
		}
	}

	@Override public final void onLoadStarted() {
		if (fragment.listener != null) {
			fragment.listener.onProgressStarted();
		}
	}
	
	@Override public final void onLoadCompleted() {
		if (fragment.listener != null) {
			fragment.listener.onProgressStopped();
		}
	}

	/**
	 * For example, with postCount 40, itemsLoaded 20 calls loadMore; at 40 nothing loads and
	 * loading is reset to false.
	 */
	@Override public final void onLoadPage(final int itemsLoaded) {
		if (itemsLoaded < fragment.postCount) { // more posts left to load
			fragment.loadMore(itemsLoaded);
		}
		else {
			this.loading = false;
		}
	}
}
