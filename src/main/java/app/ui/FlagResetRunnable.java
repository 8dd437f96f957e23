/*
 * Runs deferred panel menu invalidation: bit 1 of the owner's accumulated mask rebuilds the
 * options panel, and bit 4096 rebuilds the support action bar.
 */
package app.ui;

import android.support.v7.app.AppCompatDelegate;
import android.view.Window;

class FlagResetRunnable implements Runnable {
    final PanelMenuDelegate owner;

    FlagResetRunnable(PanelMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if((this.owner.invalidatedFeatures & 1) != 0) {
            this.owner.invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }

        if((this.owner.invalidatedFeatures & 4096) != 0) {
            this.owner.invalidatePanelMenu(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
        }

        // The posted flag and the mask are cleared only after the invalidation, so the next
        // invalidation can schedule this runnable again.
        this.owner.invalidatePosted = false;
        this.owner.invalidatedFeatures = 0;
    }
}
