/*
 * Paged list of a user's friends or followers, chosen by an action argument. newInstance packs the
 * user id and the action into the fragment's arguments. onCreate reads the action, calls
 * fetchUsers with the inherited nextCursor and reports a screen view. fetchPage takes a cursor and
 * picks the friends or followers service call, handing the results to the shared callback.
 * updateUser keeps a shown row's friend flag in sync and, on the friends list, inserts a newly
 * seen user at the top.
 */
package app.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.fragments.users.BaseUserListFragment;
import co.selvenix.models.UserGson;

public final class UsersListFragment extends BaseUserListFragment implements View.OnClickListener, TitledFragment {
   private final String tag;
   private int action;

   public UsersListFragment() {
      this.tag = "UsersListFragment";
   }

   /**
    * Action 0 selects friends; any other value selects followers, as fetchPage, getTitle and
    * onResume decide.
    */
   public static UsersListFragment newInstance(String userId, int action) {
      UsersListFragment fragment = new UsersListFragment();
      Bundle arguments = new Bundle();
      arguments.putString("id", userId);
      arguments.putInt("action", action);
      fragment.setArguments(arguments);
      return fragment;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      // A fragment built without newInstance has null arguments and this call throws; a missing
      // key reads as 0, which means friends.
      this.action = arguments.getInt("action");
      this.fetchUsers(this.nextCursor);
      ComicklyApplication.sendScreenView((ComicklyApplication)this.getActivity().getApplication(), this.tag);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_users_list, container, false);
      // super.initViews is called directly here, so topPadding is computed in the same way as in
      // the initViews override: action bar height plus the list top margin.
      this.topPadding = AppUtils.getActionBarHeight(this.getActivity()) + this.getResources().getDimensionPixelSize(R.dimen.list_top_margin);
      super.initViews(view);
      return view;
   }

   @Override
   public final void fetchPage(String cursor) {
      // Action 0 lists friends, anything else lists followers
      if(this.action == 0) {
         this.userService.getFriends(this.userToken, this.userId, cursor, this.usersCallback);
      } else {
         this.userService.getFollowers(this.userToken, this.userId, cursor, this.usersCallback);
      }
   }

   @Override
   public final String getTitle() {
      String title;
      if(this.action == 0) {
         title = "Friends";
      } else {
         title = "Followers";
      }

      return title;
   }

   @Override
   public final void initViews(View view) {
      // Recomputes topPadding before the base setup, for callers that reach initViews through this
      // override.
      this.topPadding = AppUtils.getActionBarHeight(this.getActivity()) + this.getResources().getDimensionPixelSize(R.dimen.list_top_margin);
      super.initViews(view);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // The activity must be a BaseActivity or the cast throws. The title is set only when the
      // activity has an action bar.
      if(((BaseActivity)this.getActivity()).getSupportActionBar() != null) {
         ActionBar titleHelper = ((BaseActivity)this.getActivity()).getSupportActionBar();
         String title;
         if(this.action == 0) {
            title = "Friends";
         } else {
            title = "Followers";
         }

         titleHelper.setTitle(title);
      }

   }

   /**
    * Left empty on purpose: the title always comes from the action, so a title passed in is
    * ignored.
    */
   @Override
   public final void setTitle(String title) {
   }

   @Override
   public final void updateUser(UserGson user) {
      // Looks the user up by id in the current list; a negative index means the user is not
      // present.
      int index = AppUtils.indexOfUser(this.users, user.id);
      if(index >= 0) {
         ((UserGson)this.users.get(index)).isFriend = user.isFriend;
         this.adapter.notifyItemChanged(index);
      } else if(this.action == 0) {
         this.users.add(0, user);
         this.adapter.notifyItemRangeInserted(0, 1);
      }

   }
}
