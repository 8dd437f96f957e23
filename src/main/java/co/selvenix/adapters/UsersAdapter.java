/*
 * Shows a list of users with avatar, name, feed button or author badge, last-post time and a
 * follow toggle. It can be narrowed by a text query. Rows always come from filteredUsers. At first
 * that is the same list object as allUsers. UserFilter builds a new list from allUsers and
 * publishResults replaces filteredUsers with it. FollowUnfollowCallback flips the user's isFriend
 * flag on success. It redraws the follow button only if the button is still tagged with that user,
 * and it posts a FollowStateEvent either way.
 */
package co.selvenix.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.fragments.users.BaseUserListFragment;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BaseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import app.ui.BackendClient;
import app.ui.AppUtils;
import de.greenrobot.event.EventBus;
import app.ui.FollowClickListener;

import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;

public class UsersAdapter extends RecyclerView.Adapter implements Filterable {

	public BaseUserListFragment fragment;
	public String userToken;
	public BackendClient api;
	public FragmentActivity context;
	/**
	 * Backs every row and position. It starts as the constructor's list and is replaced by each
	 * filter result.
	 */
	public ArrayList filteredUsers;
	/**
	 * Never replaced here, so each query filters the full list rather than the previous result.
	 */
	private ArrayList allUsers;
	private int itemLayoutRes;
	private UserFilter filter;

	/**
	 * Splits on single space characters only; tabs and other whitespace do not separate words.
	 */
	private Pattern spacePattern;

	public UsersAdapter(FragmentActivity activity, ArrayList users) {
		context = activity;
		allUsers = users;
		itemLayoutRes = R.layout.item_user;
		filteredUsers = users;
		filter = new UserFilter();
		spacePattern = Pattern.compile(" ");
		// An absent or empty stored token is kept as it is; any other token is passed through
		// AppUtils.buildAuthToken.
		if (activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "").isEmpty()) {
			userToken = activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
		} else {
			userToken = AppUtils.buildAuthToken(activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		UserHolder holder = (UserHolder) viewHolder;
		// Positions index the filtered list, not allUsers.
		UserGson user = (UserGson) filteredUsers.get(position);

		if (user.name != null && !user.name.isEmpty()) {
			holder.nameView.setText(user.name);
		} else {
			holder.nameView.setText(user.username);
		}

		if (user.profilePicUrl != null && !user.profilePicUrl.isEmpty()) {
			Picasso.with(context)
					   .load(user.profilePicUrl)
					   .placeholder(R.drawable.bg_circle_porcelain)
					   .error(R.drawable.bg_circle_porcelain)
					   .fit()
					   .centerCrop()
					   .into(holder.avatar, null);
		} else {
			Picasso.with(context).load(R.drawable.bg_circle_porcelain).into(holder.avatar, null);
		}

		// The signed-in user's id is read from preferences on every bind. That user's own row
		// never shows a follow button.
		if (user.id.equals(context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_id", ""))) {
			holder.followButton.setVisibility(View.GONE);
		} else {
			holder.followButton.setVisibility(View.VISIBLE);
		}

		// A user with a feed shows the feed button and never the author badge. The author badge
		// shows only when there is no feed and isAuthor is true.
		if (user.hasFeed) {
			holder.feedButton.setVisibility(View.VISIBLE);
			holder.authorBadge.setVisibility(View.GONE);
		} else {
			holder.feedButton.setVisibility(View.GONE);
			if (user.isAuthor) {
				holder.authorBadge.setVisibility(View.VISIBLE);
			} else {
				holder.authorBadge.setVisibility(View.GONE);
			}
		}

		// The last-post text is cleared when the date is missing or does not parse, so a reused
		// row shows no older time.
		if (user.lastPostDate != null && !user.lastPostDate.isEmpty()) {
			Date date = AppUtils.parseDateTime(user.lastPostDate);
			if (date != null) {
				holder.lastPostView.setText("Updated " + AppUtils.getRelativeTime(date));
			} else {
				holder.lastPostView.setText("");
			}
		} else {
			holder.lastPostView.setText("");
		}

		if (user.isFriend) {
			// The follow state is shown by glyph text plus the selected state.
			// FollowUnfollowCallback sets the same two glyphs, so change both places together.
			holder.followButton.setText("\ue03d");
			holder.followButton.setSelected(true);
		} else {
			holder.followButton.setText("\ue009");
			holder.followButton.setSelected(false);
		}
		// The listener is rebuilt on each bind so a reused button acts on the user its row now
		// shows.
		holder.followButton.setOnClickListener(new FollowClickListener(UsersAdapter.this, user));
		// Tells FollowUnfollowCallback whether the button still shows this user.
		holder.followButton.setTag(user);
	}

	@Override
	public final int getItemCount() {
		// A null list counts as empty.
		return filteredUsers == null ? 0 : filteredUsers.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	public final class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView avatar;
		TextView nameView;
		TextView authorBadge;
		TextView feedButton;
		TextView followButton;
		TextView lastPostView;
		private UsersAdapter adapter;

		public UserHolder(View view) {
			super(view);
			adapter = UsersAdapter.this;
			avatar = (ImageView) view.findViewById(R.id.img_user_profile);
			nameView = (TextView) view.findViewById(R.id.text_user_display_name);
			authorBadge = (TextView) view.findViewById(R.id.text_author);
			feedButton = (TextView)view.findViewById(R.id.btn_feed);
			followButton = (TextView) view.findViewById(R.id.btn_follow);
			lastPostView = (TextView) view.findViewById(R.id.text_last_post);
			view.setOnClickListener(this);
		}

		@Override
		public final void onClick(View view) {
			if (adapter.fragment != null) {
				// The position refers to filteredUsers, so it may differ from the user's index in
				// allUsers while a filter is applied.
				adapter.fragment.onItemClick(getAdapterPosition());
			}
		}
	}

	/**
	 * Handles a follow or unfollow response for one user, holding the button that started the
	 * request.
	 */
	public class FollowUnfollowCallback extends BaseCallback<Object> {
		private View button;
		private UserGson user;
		private UsersAdapter adapter;

		public FollowUnfollowCallback(Context context, View followButton, UserGson userGson) {
			super(context);
			adapter = UsersAdapter.this;
			button = followButton;
			user = userGson;
		}

		@Override
		public void success(Object obj) {
			button.setEnabled(true);
			// The flag is flipped on the shared UserGson object, so any later bind of that user
			// shows the new state.
			user.isFriend = !user.isFriend;
			// A button reused for another user's row keeps that user's look.
			if (button.getTag() == user) {
				if (user.isFriend) {
					((TextView) button).setText("\ue03d");
					button.setSelected(true);
				} else {
					((TextView) button).setText("\ue009");
					button.setSelected(false);
				}
			}
			// The event is posted even when the button now belongs to another user's row.
			EventBus.getDefault().post(new FollowStateEvent(user));
		}

		@Override
		public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
			// isFriend is left unchanged on failure, so the button keeps its current glyph.
			button.setEnabled(true);
			AppUtils.showToast(getContext(), errorGson.errorMessage);
		}
	}

	public static String getUserToken(UsersAdapter adapter) {
		return adapter.userToken;
	}

	public static FragmentActivity getActivity(UsersAdapter adapter) {
		return adapter.context;
	}

	/**
	 * Runs the query through Filter, which calls performFiltering off the main thread and
	 * publishResults on it.
	 */
	final class UserFilter extends Filter {

		private UsersAdapter adapter;

		private UserFilter() {
			super();
			adapter = UsersAdapter.this;
		}

		// Keeps users whose name or username has a word starting with the query.
		@Override
		protected final FilterResults performFiltering(CharSequence constraint) {
			// The query and names are lowercased with the default locale. An empty query is
			// contained in every string and every word starts with it, so all users are kept.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			int countAll = adapter.allUsers.size();
			ArrayList filteredList = new ArrayList(countAll);
			String tempString;
			for (int i = 0; i < countAll; i++) {
				// A user without a display name is matched by the username alone.
				String name = ((UserGson) adapter.allUsers.get(i)).name;
				// For example, name "Mary Jones" and username "mj" give "Mary Jones mj". The query
				// "jo" matches because the word "Jones" starts with it. The query "ones" does not
				// match, since no word starts with it. The query "mary jo" fails too, because the
				// words are tested one at a time.
				tempString = (name == null ? "" : name) + " " + ((UserGson) adapter.allUsers.get(i)).username;
				// The contains test is only a quick pre-check; the word-start test below decides
				// whether the user is kept.
				if (tempString.toLowerCase().contains(filterString)) {
					String[] nameParts = adapter.spacePattern.split(tempString);
					for (String part : nameParts) {
						if (part.toLowerCase().startsWith(filterString)) {
							filteredList.add(adapter.allUsers.get(i));
							// The break stops a user from being added twice when more than one
							// word matches.
							break;
						}
					}

				}
			}
			results.values = filteredList;
			results.count = filteredList.size();
			return results;
		}

		@Override
		protected final void publishResults(CharSequence constraint, FilterResults results) {
			// The whole list is swapped, so the full data-set notification is used instead of
			// per-item changes.
			adapter.filteredUsers = (ArrayList) results.values;
			adapter.notifyDataSetChanged();
		}
	}
}
