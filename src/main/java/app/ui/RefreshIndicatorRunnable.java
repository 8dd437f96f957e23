/*
 * Runnable holding one AuthorPostsFragment; run switches its swipeRefresh spinner on. swipeRefresh
 * is read when the runnable runs, so the view must still exist then.
 */
package app.ui;

/**
 * Shows the pull-to-refresh spinner again after recreation while the author's feed is still
 * being fetched; posted so that it runs once the layout is attached.
 */
final class RefreshIndicatorRunnable implements Runnable {
    private AuthorPostsFragment fragment;

    RefreshIndicatorRunnable(AuthorPostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.swipeRefresh.setRefreshing(true);
    }
}
