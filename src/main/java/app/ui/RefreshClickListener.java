package app.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    private HomeFeedFragment owner;

    RefreshClickListener(HomeFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.errorView.setVisibility(View.GONE);
        // Reload runs only while refreshLayout is not refreshing. The error view is hidden either way.
        if (!owner.refreshLayout.isRefreshing()) {
            owner.refreshLayout.setRefreshing(true);
            HomeFeedFragment.reloadFeed(owner);
        }
    }

}
