package app.ui;

import android.view.MenuItem;

/**
 * The constructor takes the expand listener first and collapse second. firstListener holds the
 * collapse one, and both callbacks go to it.
 */
class MenuItemListenerAdapter implements ActionExpandListeners.Listener {

    final MenuItemHelper.CollapseListener firstListener;
    final MenuItemHelper.ExpandListener secondListener;

    MenuItemListenerAdapter(MenuItemHelper.ExpandListener expand, MenuItemHelper.CollapseListener collapse) {
        this.firstListener = collapse;
        this.secondListener = expand;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return firstListener.onMenuItemActionExpand(item);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return firstListener.onMenuItemActionCollapse(item);
    }
}
