/*
 * Declares a menu-mode-change callback and a nested contract for views that hold a menu item and
 * report whether it is shown.
 */
package app.ui;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;

public interface MenuPresenterCallback {

    public interface ItemInvoker {
        MenuItemImpl getItemData();

        void setItemData(MenuItemImpl menuItemImpl);

        boolean isItemShown();
    }

    void onMenuModeChange(MenuBuilder menuBuilder);
}
