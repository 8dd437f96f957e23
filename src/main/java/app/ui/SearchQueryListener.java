/*
 * SearchView listener for the users home screen that acts only on submit: short queries get a
 * toast, and longer ones open FragmentHostActivity with the query.
 */
package app.ui;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.Toast;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
   private UsersHomeFragment fragment;
   private SearchView searchView;

   SearchQueryListener(UsersHomeFragment fragment, SearchView searchView) {
      this.fragment = fragment;
      this.searchView = searchView;
   }

   @Override
   public final boolean onQueryTextChange(String newText) {
      // Returning false leaves typing to SearchView's default handling.
      return false;
   }

   @Override
   public final boolean onQueryTextSubmit(String query) {
      boolean handled = false;
      // Three characters is the minimum accepted; for example, "ab" gets the toast and "abc"
      // passes.
      if(query.length() < 3) {
         Toast.makeText(this.fragment.getActivity(), "Your search query must be greater than 3 characters", Toast.LENGTH_LONG).show();
         // True marks the submit as handled, so SearchView takes no default action.
         handled = true;
      } else {
         Intent intent = new Intent(this.fragment.getActivity(), FragmentHostActivity.class);
         // Fragment id 11 and the query text are the extras that FragmentHostActivity receives.
         intent.putExtra("fragment_id", 11);
         intent.putExtra("query", query);
         this.fragment.startActivity(intent);
         this.searchView.onActionViewCollapsed();
      }

      // False on a launched search leaves SearchView free to run its own default submit action as
      // well.
      return handled;
   }
}
