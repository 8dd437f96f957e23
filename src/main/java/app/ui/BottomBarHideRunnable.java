/*
 * Moves TutorialActivity's bottomBar down, off screen, by its height plus its bottom edge; it
 * reads layout values, so it must run after layout.
 */
package app.ui;

final class BottomBarHideRunnable implements Runnable {
    private TutorialActivity owner;

    BottomBarHideRunnable(TutorialActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Example: height 100 and bottom 1800 give a shift of 1900, which moves the top from 1700
        // to 3600.
        this.owner.bottomBar.setTranslationY((float)(this.owner.bottomBar.getHeight() + this.owner.bottomBar.getBottom()));
    }
}
