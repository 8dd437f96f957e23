package app.ui;

class FlagResetRunnable implements Runnable {
    final PanelMenuDelegate owner;

    FlagResetRunnable(PanelMenuDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each flagged bit triggers one panel menu rebuild.
        if((this.owner.invalidatedFeatures & 1) != 0) {
            this.owner.invalidatePanelMenu(0);
        }

        if((this.owner.invalidatedFeatures & 4096) != 0) {
            this.owner.invalidatePanelMenu(108);
        }

        // Reset after rebuilding so later invalidations start with no pending features.
        this.owner.invalidatePosted = false;
        this.owner.invalidatedFeatures = 0;
    }
}
