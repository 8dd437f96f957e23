/*
 * Static forms of MenuItem's action-view and show-as-action calls, each taking the item as its
 * first argument; they add no checks of their own.
 */
package app.ui;

import android.view.MenuItem;
import android.view.View;

/**
 * Static pass-throughs to MenuItem; each returns or applies exactly what the MenuItem call does.
 */
class MenuItemCompatHoneycomb {
    /**
     * Returns the item itself, as MenuItem.setActionView does, so calls can be chained.
     */
    public static MenuItem setActionView(MenuItem menuItem, View view) {
        return menuItem.setActionView(view);
    }

    /**
     * i is a layout resource id that is inflated as the action view.
     */
    public static MenuItem setActionViewResource(MenuItem menuItem, int i) {
        return menuItem.setActionView(i);
    }

    public static View getActionView(MenuItem menuItem) {
        return menuItem.getActionView();
    }

    /**
     * i is a combination of MenuItem SHOW_AS_ACTION_* flags and is passed through unchanged.
     */
    public static void setShowAsAction(MenuItem menuItem, int i) {
        menuItem.setShowAsAction(i);
    }
}
