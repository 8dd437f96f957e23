/*
 * Shows AppUtils' popup menu anchored at the clicked view, using the fragment's current activity
 * as context.
 */
package app.ui;

import android.view.View;

/**
 * A click opens the popup menu, anchored at the clicked view, in the fragment's activity.
 */
final class UsersHomeMenuClickListener implements View.OnClickListener {
   private UsersHomeFragment fragment;

   UsersHomeMenuClickListener(UsersHomeFragment homeFragment) {
      this.fragment = homeFragment;
   }

   @Override
   public final void onClick(View view) {
      AppUtils.showPopupMenu(this.fragment.getActivity(), view);
   }
}
