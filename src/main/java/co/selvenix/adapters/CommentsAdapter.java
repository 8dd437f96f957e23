/*
 * Shows a list of comments, one row each, with the author's avatar, name, comment text, relative
 * date and a delete button. The constructor reads the signed-in user's id and token from the
 * "user_data_prefs" shared preferences. Binding compares each comment's author id with that id to
 * decide whether the delete button shows. The delete and avatar click listeners get the adapter
 * and the comment. deleteComment creates the BackendClient on first use and sends the request. Its
 * DeleteCommentCallback then removes the comment from the list the adapter shares with its caller
 * and notifies the RecyclerView.
 */
package co.selvenix.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.models.CommentsListGson;
import co.selvenix.models.ErrorGson;
import co.selvenix.web.BackendPostsService;
import co.selvenix.web.BaseCallback;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Date;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.CommentAvatarClickListener;
import app.ui.DeleteCommentClickListener;

import retrofit.RetrofitError;

public class CommentsAdapter extends RecyclerView.Adapter {
	private FragmentActivity context;
	/**
	 * Holds the caller's own list object, not a copy, so a successful delete also removes the
	 * comment from the caller's list. Elements are cast to CommentsGson when bound.
	 */
	private ArrayList comments;
	private int itemLayoutRes;
	/**
	 * When true, every row shows the delete button; when false, only rows whose author id equals
	 * userId show it.
	 */
	private boolean canDeleteAny;
	/**
	 * Stays null until the first deleteComment call, which creates it and keeps it for later
	 * deletes.
	 */
	private BackendClient api;
	private String userToken;
	private String userId;

	public CommentsAdapter(FragmentActivity activity, ArrayList commentList, boolean canDelete) {
		context = activity;
		itemLayoutRes = R.layout.item_comment;
		comments = commentList;
		canDeleteAny = canDelete;
		// Read once at construction, defaulting to an empty string when no id is stored; later
		// preference changes are not seen by this adapter.
		userId = activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_id", "");
		// The stored token is always passed through AppUtils.buildAuthToken, and the result is
		// sent with each delete request.
		userToken = AppUtils.buildAuthToken(activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; the parent is still
		// passed so the row's layout params come from it.
		return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		CommentHolder holder = (CommentHolder) viewHolder;
		CommentsListGson.CommentsGson comment = (CommentsListGson.CommentsGson) comments.get(position);

		// A remote avatar shows the porcelain circle while loading and on error, and is fit and
		// center-cropped to the ImageView. Without a URL the drawable is loaded through Picasso
		// too, so a reused row never keeps the previous comment's avatar.
		if (comment.user.profilePicUrl != null && !comment.user.profilePicUrl.isEmpty()) {
			RequestCreator request = Picasso.with(context)
					   .load(comment.user.profilePicUrl)
					   .placeholder(R.drawable.bg_circle_porcelain);
			request.error(R.drawable.bg_circle_porcelain);
			request.fit();
			request.centerCrop();
			request.into(holder.avatar, null);
		} else {
			Picasso loader = Picasso.with(context);
			loader.load(R.drawable.bg_circle_porcelain).into(holder.avatar, null);
		}
		// Falls back to the username when the display name is null or empty.
		if (comment.user.name != null && !comment.user.name.isEmpty()) {
			holder.nameView.setText(comment.user.name);
		} else {
			holder.nameView.setText(comment.user.username);
		}
		holder.commentText.setText(comment.text);
		Date date = AppUtils.parseDateTime(comment.create_date);
		// The date text is cleared when create_date doesn't parse, so a reused row shows no older
		// date.
		if (date != null) {
			holder.dateView.setText(AppUtils.getRelativeTime(date));
		} else {
			holder.dateView.setText("");
		}
		// Each branch sets the visibility explicitly, because holders are reused and would
		// otherwise keep the previous row's choice.
		if (canDeleteAny) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else if (comment.user.id.equals(userId)) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		// Listeners are rebuilt on every bind so a reused row acts on the comment it now shows.
		holder.deleteButton.setOnClickListener(new DeleteCommentClickListener(CommentsAdapter.this, comment));
		holder.avatar.setOnClickListener(new CommentAvatarClickListener(CommentsAdapter.this, comment));
	}

	@Override
	public final int getItemCount() {
		// A null list counts as empty rather than failing.
		return comments == null ? 0 : comments.size();
	}

	public final class CommentHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView commentText;
		TextView dateView;
		TextView deleteButton;
		private CommentsAdapter adapter;

		public CommentHolder(View viewItem) {
			super(viewItem);
			adapter = CommentsAdapter.this;
			avatar = (ImageView) viewItem.findViewById(R.id.img_comment_profile);
			nameView = (TextView) viewItem.findViewById(R.id.text_comment_display_name);
			commentText = (TextView) viewItem.findViewById(R.id.text_comment);
			dateView = (TextView) viewItem.findViewById(R.id.text_comment_date);
			deleteButton = (TextView) viewItem.findViewById(R.id.btn_remove_comment);
		}
	}

	/**
	 * Handles the delete response for one comment; the comment object itself identifies which row
	 * to remove.
	 */
	private class DeleteCommentCallback extends BaseCallback<Object> {
		private CommentsListGson.CommentsGson comment;
		private CommentsAdapter adapter;

		public DeleteCommentCallback(Context context, CommentsListGson.CommentsGson commentGson) {
			super(context);
			adapter = CommentsAdapter.this;
			comment = commentGson;
		}

		@Override
		public void success(Object obj) {
			// The index is looked up when the response arrives, not at click time, so rows removed
			// or shifted while the request was pending still give the current position.
			int position = comments.indexOf(comment);
			comments.remove(comment);
			notifyItemRemoved(position);
		}

		@Override
		public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
			// The list is left unchanged on failure; only the server's error message is shown.
			AppUtils.showToast(getContext(), errorGson.errorMessage);
		}

	}

	/**
	 * Gives code outside this class access to the private activity field.
	 */
	public static FragmentActivity getActivity(CommentsAdapter adapter) {
		return adapter.context;
	}

	public static void deleteComment(CommentsAdapter adapter, CommentsListGson.CommentsGson commentGson) {
		if (adapter.api == null) {
			adapter.api = new BackendClient("https://api.example/api/v1");
		}
		BackendPostsService service = adapter.api.postsService;
		DeleteCommentCallback callback = adapter.new DeleteCommentCallback(adapter.context, commentGson);
		// The request carries the wrapped user token, the comment's post id and the comment's own
		// id.
		service.deleteComment(adapter.userToken, commentGson.post, commentGson.id, callback);
	}
}
