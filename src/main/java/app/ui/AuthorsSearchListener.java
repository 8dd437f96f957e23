/*
 * Filters the authors list fragment's adapter as the search text changes, passing each new query
 * to the adapter's Filter.
 */
package app.ui;

import android.support.v7.widget.SearchView;

import co.selvenix.fragments.old.AuthorsListFragment;

public final class AuthorsSearchListener implements SearchView.OnQueryTextListener {
	private AuthorsListFragment fragment;
	
	public AuthorsSearchListener(AuthorsListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Returning false leaves submit to the SearchView's default handling.
	 */
	@Override public final boolean onQueryTextSubmit(String s) { return false; }
	
	/**
	 * Filtering is skipped while no adapter exists or the author list is empty. Both branches
	 * return false, so the SearchView keeps its default behaviour.
	 */
	@Override public final boolean onQueryTextChange(String s) {
		if (AuthorsListFragment.getAdapter(fragment) != null && !AuthorsListFragment.getAuthors(fragment).isEmpty()) {
			AuthorsListFragment.getAdapter(fragment).getFilter().filter(s);
			return false;
		} else {
			return false;
		}
	}
}
