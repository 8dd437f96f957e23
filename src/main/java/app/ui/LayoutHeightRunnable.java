/*
 * Runs after layout to record the top bar's height as the slide distance, and moves both bars off
 * screen if the controls were hidden before recreation.
 */
package app.ui;

final class LayoutHeightRunnable implements Runnable {

    private ComicPageFragment host;

    LayoutHeightRunnable(ComicPageFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.controlsHeight = host.topBar.getHeight();
        if (!host.controlsVisible) {
            host.topBar.setTranslationY(-host.controlsHeight);
            host.bottomBar.setTranslationY(host.controlsHeight);
        }
    }
}
