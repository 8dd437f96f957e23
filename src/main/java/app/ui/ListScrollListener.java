package app.ui;

import android.support.v7.widget.LinearLayoutManager;

/**
 * Loads further pages of a {@link HomeFeedFragment} while pages remain.
 */
final class ListScrollListener extends EndlessScrollListener {

    private HomeFeedFragment owner;

    /**
     * Creates a new {@link EndlessScrollListener} instance.
     *
     * @param layoutManager The {@link LinearLayoutManager} instance attached to the recycler view.
     */
    ListScrollListener(HomeFeedFragment owner, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.owner = owner;
    }

    @Override
    public final void onLoadMore(int page) {
        // Page numbers below totalPages are loaded. For the rest no request is made, so loading is
        // reset here.
        if (page < owner.totalPages) {
            owner.loadPage(page);
        } else {
            loading = false;
        }
    }

}
