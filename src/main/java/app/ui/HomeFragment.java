/*
 * Builds the home screen. onCreate reports a screen view. onCreateView inflates the layout, binds
 * a two-page ViewPager to a TabLayout, hides the shadow view from API 21 on, hooks the overflow
 * button to a popup menu, and connects the SearchView to the activity's searchable configuration.
 * The inner HomePagerAdapter keeps a SparseArray of the pages that are currently instantiated,
 * which HomeSearchListener reads to filter page 0. pagerAdapter is only set in onCreateView, so it
 * is null before the view exists.
 */
package app.ui;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.fragments.posts.UserFeedFragment;

/**
 * Hosts a tabbed pager whose first page lists the saved user's comics and whose second page is
 * the user's own feed.
 */
public final class HomeFragment extends Fragment {
    /**
     * This is the screen name reported on each onCreate.
     */
    private final String tag = "HomeFragment";
    private ViewPager viewPager;
    HomePagerAdapter pagerAdapter;

    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The cast requires the application class to be ComicklyApplication.
        ComicklyApplication.sendScreenView((ComicklyApplication) getActivity().getApplication(), tag);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle previousState) {
        View rootView = inflater.inflate(R.layout.fragment_home, parent, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_pager);
        // getChildFragmentManager ties the pages to this fragment's lifecycle rather than to the
        // activity's.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // setupWithViewPager takes the tab labels from getPageTitle, so the tabs read My Comics
        // and Feed.
        tabLayout.setupWithViewPager(viewPager);
        View shadowView = rootView.findViewById(R.id.shadow_view);
        if (shadowView != null && AppUtils.isApiLevelAtLeast(21))
            shadowView.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.overflow_button)).setOnClickListener(new FragmentClickListener(this));
        SearchView searchView = (SearchView) rootView.findViewById(R.id.search_view);
        SearchManager searchManager = (SearchManager) getActivity().
                getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = getActivity().getComponentName();
        // This looks up the search configuration declared for this activity's component.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        searchView.setSearchableInfo(searchableInfo);
        searchView.setOnQueryTextListener(new HomeSearchListener(this));
        return rootView;
    }

    final class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * pageCount must not exceed the length of titles, because getPageTitle indexes titles
         * directly by position.
         */
        private int pageCount = 2;
        private String[] titles = new String[]{"My Comics", "Feed"};
        /**
         * Holds pages keyed by position, filled in instantiateItem and cleared in destroyItem.
         */
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();
        private HomeFragment home;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
            home = HomeFragment.this;
        }

        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    // Reads the saved user id. An empty string is used when none is stored, and it
                    // is passed on to ComicsFragment unchanged.
                    SharedPreferences prefs = home.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                    String userId = prefs.getString("user_id", "");
                    return ComicsFragment.newInstance(userId);
                case 1:
                    return new UserFeedFragment();
                default:
                    // Unreachable while pageCount is 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public String getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may hand back a fragment the fragment manager already holds
            // without calling getItem, so the page is recorded here rather than in getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry makes HomeSearchListener see null and skip filtering instead of
            // using a destroyed page.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
