/*
 * Records per-feature panel-menu invalidation for one activity. The fields are package-visible so
 * that the posted FlagResetRunnable can work from them.
 */
package app.ui;

import android.app.Activity;

/**
 * The panel menus of an activity's window. invalidatedFeatures holds the window features whose
 * menu waits to be rebuilt, one bit each; invalidatePosted tells that FlagResetRunnable is posted
 * to rebuild them.
 */
class PanelMenuDelegate {
    final Activity activity;
    int invalidatedFeatures;
    boolean invalidatePosted;

    PanelMenuDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the menu of a window feature: the options panel (0) and the support action bar
     * (108) both show the activity's options menu.
     */
    void invalidatePanelMenu(int featureId) {
        // Every feature maps onto the activity's single options menu, so the whole menu is
        // invalidated whatever the id. The framework then prepares it again before it is next
        // shown.
        activity.invalidateOptionsMenu();
    }
}
