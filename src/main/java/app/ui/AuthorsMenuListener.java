/*
 * Keeps the authors list fragment's searchActive flag in step with the search action view:
 * expanding the menu item sets it and collapsing clears it.
 */
package app.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import co.selvenix.fragments.old.AuthorsListFragment;

public final class AuthorsMenuListener implements MenuItemCompat.OnActionExpandListener {
	private AuthorsListFragment fragment;
	
	public AuthorsMenuListener(AuthorsListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Returning true lets the collapse go ahead; false would keep the action view expanded.
	 */
	@Override public final boolean onMenuItemActionCollapse(MenuItem item) {
		AuthorsListFragment.getFilterState(fragment).searchActive = false;
		return true;
	}
	
	@Override public final boolean onMenuItemActionExpand(MenuItem item) {
		AuthorsListFragment.getFilterState(fragment).searchActive = true;
		return true;
	}
}
