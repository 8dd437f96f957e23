package app.ui;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * The constructor takes the expand listener first and collapse second. firstListener holds the
 * collapse one and secondListener the expand one; each callback goes to its own listener.
 */
class MenuItemListenerAdapter implements MenuItem.OnActionExpandListener {

    final MenuItemCompat.OnActionExpandListener firstListener;
    final MenuItemCompat.OnActionExpandListener secondListener;

    MenuItemListenerAdapter(MenuItemCompat.OnActionExpandListener expand,
                            MenuItemCompat.OnActionExpandListener collapse) {
        this.firstListener = collapse;
        this.secondListener = expand;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return secondListener.onMenuItemActionExpand(item);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return firstListener.onMenuItemActionCollapse(item);
    }
}
