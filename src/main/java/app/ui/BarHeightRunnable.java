/*
 * Copies topBar's current height into PhotoViewerFragment.barHeight; run before layout, it would
 * store 0.
 */
package app.ui;

/**
 * Once laid out, the top bar's height is how far a tap slides PhotoViewerFragment's bars away.
 */
final class BarHeightRunnable implements Runnable {
    private PhotoViewerFragment fragment;

    BarHeightRunnable(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.barHeight = fragment.topBar.getHeight();
    }
}
