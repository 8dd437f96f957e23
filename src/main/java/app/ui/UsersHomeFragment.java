/*
 * Users home screen: it reports a screen view when created, then builds a tabbed pager of two
 * user-list pages and wires up a search box and an overflow button. onCreateView inflates the
 * layout and gives the ViewPager a HomePagerAdapter backed by the child fragment manager. It then
 * links the TabLayout, so the tab labels come from the adapter's page titles. The search view
 * takes its searchable info from the host activity and submits through SearchQueryListener, which
 * starts a new activity for queries of three or more characters.
 */
package app.ui;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.fragments.users.BaseUserListFragment;

public final class UsersHomeFragment extends Fragment {
   private final String tag;
   private ViewPager pager;

   public UsersHomeFragment() {
      this.tag = "UsersHomeFragment";
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The cast requires the application object to be a ComicklyApplication; the tag string names
      // this screen in the report.
      ComicklyApplication.sendScreenView((ComicklyApplication)this.getActivity().getApplication(), this.tag);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_users_home, container, false);
      this.pager = (ViewPager)root.findViewById(R.id.pager);
      // The child fragment manager makes the page fragments owned by this fragment rather than by
      // the activity.
      this.pager.setAdapter(new HomePagerAdapter(this.getChildFragmentManager()));
      TabLayout tabs = (TabLayout)root.findViewById(R.id.tabs);
      tabs.setupWithViewPager(this.pager);
      // Hidden on API 21 and above
      View shadowView = root.findViewById(R.id.action_bar_shadow);
      // The null check lets layouts without a shadow view go through without error.
      if(shadowView != null && AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
         shadowView.setVisibility(View.GONE);
      }

      TextView menuButton = (TextView)root.findViewById(R.id.overflow_button);
      UsersHomeMenuClickListener clickListener = new UsersHomeMenuClickListener(this);
      menuButton.setOnClickListener(clickListener);
      SearchView searchView = (SearchView)root.findViewById(R.id.search_view);
      SearchManager searchManager = (SearchManager)this.getActivity().getSystemService(Context.SEARCH_SERVICE);
      ComponentName componentName = this.getActivity().getComponentName();
      // Searchable info is looked up for the host activity's own component.
      searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
      SearchQueryListener queryListener = new SearchQueryListener(this, searchView);
      searchView.setOnQueryTextListener(queryListener);
      return root;
   }

   /**
    * Inner adapter that supplies the two pages and their tab titles; it is created with the
    * enclosing fragment as its parent.
    */
   final class HomePagerAdapter extends FragmentPagerAdapter {
      /**
       * Titles are indexed by page position and must stay in step with the cases in getItem and
       * the count in getCount.
       */
      private String[] titles = new String[]{"Top", "New"};
      private int pageCount;
      private UsersHomeFragment parent;

      public HomePagerAdapter(FragmentManager fragmentManager) {
         super(fragmentManager);
         this.parent = UsersHomeFragment.this;
         this.pageCount = 2;
      }

      /**
       * Builds a new page fragment for position 0 (top users) or 1 (new users); any other position
       * returns null.
       */
      @Override
      public final Fragment getItem(int position) {
         BaseUserListFragment fragment = null;
         switch(position) {
         case 0:
            fragment = new UsersTopListFragment();
            break;
         case 1:
            fragment = new UsersNewListFragment();
         }

         return fragment;
      }

      @Override
      public final int getCount() {
         // The fixed count of 2 matches the two cases in getItem and the two titles.
         return 2;
      }

      @Override
      public final String getPageTitle(int position) {
         // The position must be 0 or 1, or the array index throws.
         return this.titles[position];
      }
   }
}
