/*
 * Shows a feed of posts, one row each, with the author, title, relative date, an image sized to
 * the screen width, like and comment counts, and like, comment and share buttons. Each bind
 * chooses between three image states: a hidden NSFW overlay, a loading image, or a tags line when
 * the post has no image. Like requests return through LikeUnlikeCallback. It flips the post's like
 * state, updates the row and posts an UpdateLikeCountEvent tagged with listId. Other lists can use
 * that event to match the new count. Clicks on a whole row go to the fragment field when one has
 * been set.
 */
package co.selvenix.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.events.UpdateLikeCountEvent;
import co.selvenix.fragments.posts.BasePostsFragment;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.PostsListGson;
import co.selvenix.web.BaseCallback;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Date;

import app.ui.BackendClient;
import app.ui.AppUtils;
import de.greenrobot.event.EventBus;
import app.ui.LikeClickListener;
import app.ui.PostAvatarClickListener;
import app.ui.CommentsClickListener;
import app.ui.PostImageLoadListener;
import app.ui.SharePostClickListener;

import retrofit.RetrofitError;

public class NewPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Set from outside; while null, row clicks are ignored.
	 */
	public BasePostsFragment fragment;
	public String userToken;
	/**
	 * Public and not created in this class, so it must be assigned before any code reads it here.
	 */
	public BackendClient api;
	public FragmentActivity context;
	/**
	 * The caller's list object; elements are cast to PostGson when bound.
	 */
	private ArrayList posts;
	private DisplayMetrics metrics;
	private int postLayoutRes;
	/**
	 * Sent in each UpdateLikeCountEvent so receivers can tell which list the change came from.
	 */
	private int listId;

	@SuppressWarnings("unused")
	private int headerCount;
	@SuppressWarnings("unused")
	private int footerCount;

	/**
	 * Author id of the profile being viewed; the short constructor passes an empty string for
	 * lists that are not a profile.
	 */
	private String userId = "";

	public NewPostsAdapter(FragmentActivity activity, DisplayMetrics displayMetrics, int id, ArrayList allPosts, String profileUserId) {
		context = activity;
		metrics = displayMetrics;
		listId = id;
		postLayoutRes = R.layout.item_post;
		headerCount = 0;
		footerCount = 0;
		posts = allPosts;
		userId = profileUserId;
		// An absent or empty stored token is kept as it is; any other token is passed through
		// AppUtils.buildAuthToken. The preference is read once, here.
		if (activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "").isEmpty()) {
			userToken = activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
		} else {
			userToken = AppUtils.buildAuthToken(activity.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));
		}
	}

	public NewPostsAdapter(FragmentActivity activity, DisplayMetrics displayMetrics, ArrayList allPosts) {
		// Uses listId 0 and no profile user.
		this(activity, displayMetrics, 0, allPosts, "");
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// View type 1 is a post row, 0 a placeholder and 2 a footer, and any other value throws.
		// getItemViewType returns 1 for every position, so only the post branch is reached.
		if (type == 1) {
			View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(postLayoutRes, viewGroup, false);
			return new PostHolder(itemLayout);
		} else if (type == 0) {
			View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(0, viewGroup, false);
			return new PlaceholderHolder(itemLayout);
		} else if (type == 2) {
			View itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(0, viewGroup, false);
			return new FooterHolder(itemLayout);
		} else {
			throw new RuntimeException("there is no type that matches the type " + type + " + make sure your using types correctly");
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Placeholder and footer holders have nothing to bind.
		if (viewHolder instanceof PostHolder) {
			PostHolder holder = (PostHolder) viewHolder;
			PostsListGson.PostGson post = (PostsListGson.PostGson) posts.get(position);

			// The image height comes from AppUtils.scaleToWidth with the display metrics and the
			// image's stored size. It is set before loading so the row has its final height while
			// the image is still arriving.
			int aspectHeight = AppUtils.scaleToWidth(metrics, post.image.imageWidth, post.image.imageHeight);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, aspectHeight);
			holder.postImage.setLayoutParams(params);

			if (post.user.name != null && !post.user.name.isEmpty()) {
				holder.userNameView.setText(post.user.name);
			} else {
				holder.userNameView.setText(post.user.username);
			}

			holder.titleView.setText(post.title);

			Date date = AppUtils.parseDateTime(post.createDate);

			if (date != null) {
				holder.dateView.setText(AppUtils.getRelativeTime(date));
			} else {
				holder.dateView.setText("");
			}

			if (post.user.profilePicUrl != null && !post.user.profilePicUrl.isEmpty()) {
				RequestCreator request = Picasso.with(context)
						   .load(post.user.profilePicUrl)
						   .placeholder(R.drawable.bg_circle_porcelain);
				request.error(R.drawable.bg_circle_porcelain);
				request.fit();
				request.centerCrop();
				request.into(holder.avatar, null);
			} else {
				Picasso loader = Picasso.with(context);
				loader.load(R.drawable.bg_circle_porcelain).into(holder.avatar, null);
			}

			// The show_nsfw preference is read on every bind and defaults to false, so NSFW posts
			// stay hidden until the user turns it on.
			if (post.nsfw && !context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getBoolean("show_nsfw", false)) {
				holder.postImage.setVisibility(View.GONE);
				holder.tagsView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.nsfwOverlay.setVisibility(View.VISIBLE);
			} else {
				// All four views get an explicit visibility in each branch, because a reused
				// holder may come from a row in a different state.
				if (post.image.imageUrl != null && !post.image.imageUrl.isEmpty()) {
					holder.nsfwOverlay.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.tagsView.setVisibility(View.GONE);
					holder.postImage.setVisibility(View.VISIBLE);
					// The "=w700-h3500" suffix is appended to the stored URL unchanged. The load
					// listener is given the holder so it can reach this row's views when the load
					// finishes.
					Picasso.with(context).load(post.image.imageUrl + "=w700-h3500").into(holder.postImage, new PostImageLoadListener(NewPostsAdapter.this, holder));
				} else {
					holder.nsfwOverlay.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.postImage.setVisibility(View.GONE);
					// A post without an image shows its tags text in the image's place.
					holder.tagsView.setVisibility(View.VISIBLE);
					holder.tagsView.setText(post.tags);
				}
			}

			holder.likesCountView.setText(AppUtils.formatCount(post.likesCount));
			holder.commentsCountView.setText(AppUtils.formatCount(post.commentsCount));

			// The selected state shows whether the current user has liked the post.
			holder.likeButton.setSelected(post.userHasLiked);

			// No avatar listener is attached for posts by the profileUserId author, and a reused
			// row's listener is removed.
			if (!userId.equals(post.user.id)) {
				holder.avatar.setOnClickListener(new PostAvatarClickListener(NewPostsAdapter.this, post));
			} else {
				holder.avatar.setOnClickListener(null);
				holder.avatar.setClickable(false);
			}

			// All three listeners are rebuilt on each bind so a reused row acts on the post it now
			// shows.
			holder.likeButton.setOnClickListener(new LikeClickListener(NewPostsAdapter.this, post, holder));
			holder.commentButton.setOnClickListener(new CommentsClickListener(NewPostsAdapter.this, post));
			holder.shareButton.setOnClickListener(new SharePostClickListener(NewPostsAdapter.this, post, holder));
		}
	}

	@Override
	public final int getItemCount() {
		// A null or empty list gives 0; otherwise the count is the list size.
		if ((posts == null ? 0 : posts.size()) == 0) {
			return 0;
		}

		return posts == null ? 0 : posts.size();
	}

	// Every row is a post row.
	@Override
	public final int getItemViewType(int position) {
		return 1;
	}

	public final class PlaceholderHolder extends RecyclerView.ViewHolder {
		private NewPostsAdapter adapter;

		public PlaceholderHolder(View itemView) {
			super(itemView);
			adapter = NewPostsAdapter.this;
		}
	}

	public final class FooterHolder extends RecyclerView.ViewHolder {
		private NewPostsAdapter adapter;

		public FooterHolder(View itemView) {
			super(itemView);
			adapter = NewPostsAdapter.this;
		}
	}

	/**
	 * Clicking anywhere on the row passes the row's adapter position to the fragment.
	 */
	public final class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView userNameView;
		TextView titleView;
		TextView dateView;
		ImageView avatar;
		public ImageView postImage;
		public ProgressBar progressBar;
		private TextView infoView;
		private TextView sourceView;
		public TextView likesCountView;
		TextView commentsCountView;
		public View likeButton;
		View commentButton;
		TextView shareButton;
		TextView tagsView;
		private View container;
		View nsfwOverlay;
		private NewPostsAdapter adapter;

		public PostHolder(View itemView) {
			super(itemView);
			adapter = NewPostsAdapter.this;
			userNameView = (TextView) itemView.findViewById(R.id.text_post_display_name);
			titleView = (TextView) itemView.findViewById(R.id.text_post_title);
			dateView = (TextView) itemView.findViewById(R.id.text_post_date);
			avatar = (ImageView) itemView.findViewById(R.id.img_post_profile);
			postImage = (ImageView) itemView.findViewById(R.id.img_post);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
			sourceView = (TextView) itemView.findViewById(R.id.text_info_source);
			infoView = (TextView) itemView.findViewById(R.id.text_info_duration);
			shareButton = (TextView) itemView.findViewById(R.id.btn_post_menu);
			tagsView = (TextView) itemView.findViewById(R.id.text_tags);
			container = itemView.findViewById(R.id.container);
			likesCountView = (TextView) itemView.findViewById(R.id.text_likes_count);
			commentsCountView = (TextView) itemView.findViewById(R.id.text_comments_count);
			commentButton = itemView.findViewById(R.id.btn_share);
			likeButton = itemView.findViewById(R.id.btn_like);
			nsfwOverlay = itemView.findViewById(R.id.highlight);
			itemView.setOnClickListener(this);
		}

		@Override
		public final void onClick(View itemView) {
			if (adapter.fragment != null) {
				// getAdapterPosition returns RecyclerView.NO_POSITION when the row is no longer in
				// the adapter, and that value is passed on as it is.
				adapter.fragment.onItemClick(getAdapterPosition());
			}
		}
	}

	/**
	 * Handles a like or unlike response for one post, updating the button and count view captured
	 * when the request was made.
	 */
	public class LikeUnlikeCallback extends BaseCallback<Object> {

		private View button;
		private PostsListGson.PostGson post;
		private TextView likesView;
		private NewPostsAdapter adapter;

		public LikeUnlikeCallback(Context context, View likeButton, PostsListGson.PostGson postGson, TextView likesCount) {
			super(context);
			adapter = NewPostsAdapter.this;
			button = likeButton;
			post = postGson;
			likesView = likesCount;
		}

		@Override
		public void success(Object obj) {
			// The button is re-enabled on success and on failure alike.
			button.setEnabled(true);
			// The local state is flipped rather than read from the response. For example, not
			// liked with 10 likes becomes liked with 11, and a second success returns it to not
			// liked with 10.
			post.userHasLiked = !post.userHasLiked;
			if (post.userHasLiked) {
				post.likesCount++;
			} else {
				post.likesCount--;
			}
			button.setSelected(post.userHasLiked);
			likesView.setText(AppUtils.formatCount(post.likesCount));

			// The event carries this adapter's listId, the post id and the new count.
			EventBus.getDefault().post(new UpdateLikeCountEvent(adapter.listId, post.id, post.likesCount));
		}

		@Override
		public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
			button.setEnabled(true);
			// The post was not changed, so the button goes back to the selected state that matches
			// the post's stored like flag.
			button.setSelected(post.userHasLiked);
			AppUtils.showToast(getContext(), errorGson.errorMessage);
		}
	}

	/**
	 * These static accessors give code outside the class the activity and the token.
	 */
	public static FragmentActivity getActivity(NewPostsAdapter adapter) {
		return adapter.context;
	}

	public static String getUserToken(NewPostsAdapter adapter) {
		return adapter.userToken;
	}

}
