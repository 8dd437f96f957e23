package app.ui;

import android.support.v7.widget.SearchView;

final class HomeSearchListener implements SearchView.OnQueryTextListener {
    private HomeFragment fragment;

    HomeSearchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Page 0 is always a ComicsFragment, because getItem builds it there. Filtering is
        // skipped until that page exists, has an adapter and has comics.
        ComicsFragment currentFrag = (ComicsFragment) fragment.pagerAdapter.fragments.get(0);
        if (!(currentFrag == null || currentFrag.adapter == null || currentFrag.users.isEmpty())) {
            currentFrag.adapter.getFilter().filter(newText);
            return false;
        }

        return false;
    }
}
