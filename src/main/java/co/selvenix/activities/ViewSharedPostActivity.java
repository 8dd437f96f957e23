/*
 * Shows one shared post opened from a link. onCreate reads the post id from the incoming URI, and
 * fetchPost asks the backend for that post. GetPostByIdCallback then fills in the title, author,
 * counts and follow state, and loadPostImage loads the avatar and the zoomable picture. Taps on
 * the picture slide the top and bottom bars out and back, using offsets stored through the static
 * setters. Like and follow requests share one lazily built client and keep the loaded post in
 * step, while EventBus events from other screens update the same post and its views. A placeholder
 * panel stands in for the picture, and tapping it does something that depends on the state it was
 * shown for.
 */
package co.selvenix.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.UpdateCommentCountEvent;
import co.selvenix.events.UpdateLikeCountEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.PostsListGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BaseCallback;

import com.google.android.gms.analytics.HitBuilders;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import app.ui.ActionCallback;
import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.BottomBarRunnable;
import app.ui.DismissOnClickListener;
import de.greenrobot.event.EventBus;
import app.ui.FragmentHostActivity;
import app.ui.ComicklyApplication;
import app.ui.NegativeButtonListener;
import app.ui.PhotoLoadListener;
import app.ui.PositiveButtonListener;
import app.ui.ProfileActivity;
import app.ui.ShareUtils;
import app.ui.TopBarRunnable;
import app.ui.ViewSharedPostRunnable;

import retrofit.RetrofitError;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity is its own click listener for every button and its own tap listener for the photo
 * view, so onClick and onViewTap handle all user input on this screen.
 */
public class ViewSharedPostActivity extends BaseActivity implements
		View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

	// Marks like-count events posted from this screen
	private static final int EVENT_POSITION = 12;

	/**
	 * postId starts empty so that onCreate skips the fetch when the intent carries no link.
	 * userToken ends up empty when no one is signed in, and every action in onClick that needs an
	 * account checks for that.
	 */
	private String postId = "", userToken;

	/**
	 * Tracks whether the bars are on screen, so that each tap in onViewTap does the opposite of
	 * the last one.
	 */
	private boolean barsVisible = true;
	private Handler handler;
	private ViewSharedPostRunnable hideRunnable;
	/**
	 * These are the distances in pixels the bars slide off screen. They stay 0 until the static
	 * setters store them, and until then hiding the bars moves nothing.
	 */
	private int topBarOffset, bottomBarOffset;

	LinearLayout topBar, bottomBar;
	TextView titleView;
	TextView usernameView;
	private ImageView imageView;
	TextView followButton;

	private PhotoView photoView;
	private ProgressBar progressBar;
	private View placeholderView;
	private TextView placeholderIcon;
	private TextView placeholderMessage;

	/**
	 * The info popup and its builder are kept in fields so that onDestroy can dismiss a popup that
	 * is still showing.
	 */
	private AlertDialog dialog;
	private AlertDialog.Builder dialogBuilder;

	/**
	 * Stays null until GetPostByIdCallback succeeds. The event handlers check for null, but the
	 * click handlers and loadPostImage read it directly.
	 */
	PostsListGson.PostGson post;
	TextView likesView;
	TextView commentsView;
	TextView likeButton;

	/**
	 * Built on first use by fetchPost, the follow button or the like button, and reused after
	 * that.
	 */
	private BackendClient apiClient;

	// Static accessors used by helper classes outside this package

	public static ProgressBar getProgressBar(ViewSharedPostActivity activity) {
		return activity.progressBar;
	}

	public static AlertDialog getDialog(ViewSharedPostActivity activity) {
		return activity.dialog;
	}

	/**
	 * Returns the stored offset, so a caller can set it and use it in the same expression.
	 */
	public static int setTopBarOffset(ViewSharedPostActivity activity, int offset) {
		activity.topBarOffset = offset;
		return offset;
	}

	public static LinearLayout getTopBar(ViewSharedPostActivity activity) {
		return activity.topBar;
	}

	public static int setBottomBarOffset(ViewSharedPostActivity activity, int offset) {
		activity.bottomBarOffset = offset;
		return offset;
	}

	public static LinearLayout getBottomBar(ViewSharedPostActivity activity) {
		return activity.bottomBar;
	}

	public static ViewSharedPostRunnable getHideRunnable(ViewSharedPostActivity activity) {
		return activity.hideRunnable;
	}

	public static void showPlaceholderFor(ViewSharedPostActivity activity, int state) {
		activity.showPlaceholder(state);
	}

	public static Handler getHandler(ViewSharedPostActivity activity) {
		return activity.handler;
	}

	public static PhotoView getPhotoView(ViewSharedPostActivity activity) {
		return activity.photoView;
	}

	/**
	 * The view wiring has to finish before the fetch starts, because the fetch callback writes
	 * into these views. The activity registers with EventBus here and unregisters in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_comic_detail);

		// Action bar

		topBar = (LinearLayout) findViewById(R.id.comic_top_bar);

		TextView backButton = (TextView) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.comic_title);
		TextView shareButton = (TextView) findViewById(R.id.button_share);
		shareButton.setOnClickListener(this);

		// View

		imageView = (ImageView) findViewById(R.id.comic_user_image);
		imageView.setOnClickListener(this);

		usernameView = (TextView) findViewById(R.id.comic_username);
		followButton = (TextView) findViewById(R.id.comic_follow_button);
		photoView = (PhotoView) findViewById(R.id.photo_view);
		photoView.setMaximumScale(5f);
		photoView.setMediumScale(2.5f);
		photoView.setOnViewTapListener(this);

		// Bottom bar

		bottomBar = (LinearLayout) findViewById(R.id.comic_bottom_bar);

		likesView = (TextView) findViewById(R.id.comic_likes);
		likesView.setOnClickListener(this);

		commentsView = (TextView) findViewById(R.id.comic_comments);
		commentsView.setOnClickListener(this);
		likeButton = (TextView) findViewById(R.id.comic_like_button);
		likeButton.setOnClickListener(this);
		TextView commentButton = (TextView) findViewById(R.id.comic_comment_button);
		commentButton.setOnClickListener(this);
		TextView shareButton2 = (TextView) findViewById(R.id.comic_share_button);
		shareButton2.setOnClickListener(this);

		// Misc

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		placeholderView = findViewById(R.id.frame_placeholder);
		placeholderIcon = (TextView) findViewById(R.id.placeholder_icon);
		placeholderMessage = (TextView) findViewById(R.id.placeholder_message);

		TextView infoButton = (TextView) findViewById(R.id.comic_info_button);
		infoButton.setOnClickListener(this);

		handler = new Handler();

		hideRunnable = new ViewSharedPostRunnable(this);

		EventBus.getDefault().register(this);

		SharedPreferences userData = getSharedPreferences(
				"user_data_prefs", Context.MODE_PRIVATE);

		// An empty stored token is kept as it is, so the signed-out state stays an empty string. A
		// non-empty token is passed through buildAuthToken before use.
		String rawToken = userData.getString("user_token", "");
		if (rawToken.isEmpty()) {
			userToken = userData.getString("user_token", "");
		} else {
			userToken = AppUtils.buildAuthToken(userData.getString(
					"user_token", ""));
		}

		Uri data;
		if (getIntent().getData() != null) {
			data = getIntent().getData();
			try {
				// The regex "[/]" matches a single slash, and index 4 asks for the fifth piece of
				// the link. When the link has too few pieces, the expected
				// ArrayIndexOutOfBoundsException shows the invalid-post placeholder and leaves
				// postId empty, so no fetch follows.
				postId = AppUtils.splitAndGet(data.toString(), "[/]", 4);
			} catch (ArrayIndexOutOfBoundsException e) {
				showPlaceholder(3);
			}
		}

		if (!postId.isEmpty())
			fetchPost(postId);
	}

	/**
	 * Each bar slides out by its own offset: the top bar moves up by topBarOffset and the bottom
	 * bar moves down by bottomBarOffset. Any hideRunnable still queued on the handler is
	 * cancelled, so a pending automatic hide cannot fire after a manual one.
	 */
	public final void hideBars() {
		topBar.animate().translationY(-topBarOffset)
				.setInterpolator(new AccelerateInterpolator(2)).start();
		bottomBar.animate().translationY(bottomBarOffset)
				.setInterpolator(new AccelerateInterpolator(2)).start();
		barsVisible = false;
		handler.removeCallbacks(hideRunnable);
	}

	/**
	 * Needs post to be loaded already. The avatar falls back to the local placeholder drawable
	 * when the profile URL is null or empty. The main picture is gated by the show_nsfw
	 * preference, which defaults to false, so a post marked nsfw shows placeholder state 2 until
	 * the user opts in.
	 */
	public final void loadPostImage() {

		if (post.user.profilePicUrl != null && !post.user.profilePicUrl.isEmpty()) {
			RequestCreator request = Picasso
					.with(this)
					.load(post.user.profilePicUrl)
					.placeholder(R.drawable.user_icon_sm_placeholder);
			request.error(R.drawable.user_icon_sm_placeholder);
			request.fit();
			request.centerCrop();
			request.into(imageView, null);
		} else {
			Picasso loader = Picasso.with(this);
			loader.load(R.drawable.user_icon_sm_placeholder)
					.into(imageView, null);
		}

		if (post.nsfw
				&& !getSharedPreferences("user_data_prefs",
						Context.MODE_PRIVATE).getBoolean(
						"show_nsfw", false)) {
			showPlaceholder(2);
		} else {
			// The spinner stays visible and the placeholder stays hidden while Picasso loads.
			// PhotoLoadListener receives the result of the load.
			progressBar.setVisibility(View.VISIBLE);
			placeholderView.setVisibility(View.GONE);
			Picasso.with(this)
					.load(post.image.imageUrl + "=w700-h3500").into(photoView, new PhotoLoadListener(this));
		}
	}

	/**
	 * Known states are 0 (the post fetch failed), 1 (image reload), 2 (mature content) and 3
	 * (invalid link). States 0, 1 and any other value all show the same "Tap to try again" text.
	 * The state is passed to the click listener, which chooses what a tap does.
	 */
	private void showPlaceholder(int state) {

		progressBar.setVisibility(View.GONE);

		if (state == 2) {
			placeholderIcon.setText("\ue01a");
			SpannableStringBuilder contentText = new SpannableStringBuilder();
			contentText.append("NSFW \nMature content \nTap to view");
			// The span runs from 0 to 4, which covers exactly the four characters "NSFW", so only
			// that word is bold and 20dp. The rest of the message keeps the view's own style.
			contentText.setSpan(new StyleSpan(Typeface.BOLD), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentText.setSpan(new AbsoluteSizeSpan(20, true), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			placeholderMessage.setText(contentText);
		} else if (state == 3) {
			placeholderIcon.setText("\ue088");
			placeholderMessage.setText("Invalid post \nTap to go back");
		} else {
			placeholderIcon.setText("\ue088");
			placeholderMessage.setText("Tap to try again");
		}

		placeholderView.setVisibility(View.VISIBLE);
		placeholderView.setOnClickListener(new PlaceholderClickListener(state));
	}

	/**
	 * A tap always toggles the bars. When they come back in, both slide to translation 0 with a
	 * decelerating curve, which mirrors the accelerating curve used when hiding.
	 */
	@Override
	public final void onViewTap(View view, float x, float y) {
		if (barsVisible) {
			hideBars();
		} else {
			topBar.animate()
					.translationY(0)
					.setInterpolator(new DecelerateInterpolator(2)).start();
			bottomBar.animate()
					.translationY(0)
					.setInterpolator(new DecelerateInterpolator(2)).start();
			barsVisible = true;
		}
	}

	/**
	 * The user token goes along with every request, even when it is empty. The result comes back
	 * through GetPostByIdCallback, which either fills the screen or shows placeholder state 0.
	 */
	public final void fetchPost(String postId) {
		if (apiClient == null){
			apiClient = new BackendClient("https://sampleapp.example/api/v1");
		}
		apiClient.postsService.getPostById(userToken, postId,
				new GetPostByIdCallback(ViewSharedPostActivity.this));
	}

	// Callbacks

	public class GetPostByIdCallback extends BaseCallback<PostsListGson.PostGson> {

		public GetPostByIdCallback(Context context) {
			super(context);
		}

		/**
		 * Stores the post first, because loadPostImage and every later click handler read the
		 * field. When the title is null or empty, the formatted creation date is shown in its
		 * place.
		 */
		@Override
		public void success(PostsListGson.PostGson model) {
			post = model;

			if (post.title != null && !post.title.isEmpty()) {
				titleView.setText(post.title);
			} else {
				titleView.setText(AppUtils.formatLongDate(AppUtils
						.parseDateTime(post.createDate)));
			}
			usernameView.setText(post.user.username);

			likeButton.setSelected(post.userHasLiked);

			likesView.setText(AppUtils.formatCount(post.likesCount) + " likes");
			commentsView.setText(AppUtils.formatCount(post.commentsCount)
					+ " comments");

			// When the author's id matches the stored user_id, the follow button is hidden and
			// never receives a click listener, so users cannot follow themselves.
			if (!post.user.id
					.equals(getSharedPreferences("user_data_prefs",
							Context.MODE_PRIVATE).getString("user_id",
							""))) {
				followButton.setOnClickListener(ViewSharedPostActivity.this);
				if (post.user.isFriend) {
					followButton.setText("\ue03d");
					followButton.setSelected(true);
				} else {
					followButton.setText("\ue009");
					followButton.setSelected(false);
				}
			} else {
				followButton.setVisibility(View.GONE);
			}
			loadPostImage();

			// The bars become visible only now, and the runnables are posted to the bar views, so
			// they run through each view's message queue after this call returns.
			topBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);

			topBar.post(new TopBarRunnable(ViewSharedPostActivity.this));
			bottomBar
					.post(new BottomBarRunnable(ViewSharedPostActivity.this));
		}

		@Override
		public void failure(ErrorGson error, RetrofitError retrofitError) {
			showPlaceholder(0);
		}
	}

	/**
	 * Remembers the state it was created with. Tapping then goes back for 3, fetches again for 0,
	 * reloads the image for 1, and for 2 or any other value turns on show_nsfw and reloads the
	 * image.
	 */
	final class PlaceholderClickListener implements View.OnClickListener {
		private int state;

		public PlaceholderClickListener(int state) {
			this.state = state;
		}

		@Override
		public final void onClick(View v) {
			if (state == 3) {
				onBackPressed();
			} else if (state == 0) {
				placeholderView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				fetchPost(postId);
			} else if (state == 1) {
				loadPostImage();
			} else {
				// The opt-in is written to the same preference that loadPostImage checks. That is
				// why the reload that follows shows the picture, and why mature posts show without
				// asking from then on.
				getSharedPreferences("user_data_prefs",
						Context.MODE_PRIVATE).edit()
						.putBoolean("show_nsfw", true)
						.apply();
				loadPostImage();
				Toast.makeText(ViewSharedPostActivity.this,
						getString(R.string.msg_mature_content), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Saves the image into the public downloads folder and shows the result.
	 * 
	 * @param drawable
	 */
	public final void saveImageToDownloads(Drawable drawable) {
		// The drawable has to be a BitmapDrawable, or the cast throws. The file goes into the
		// public Downloads folder under "sampleapp", named after the author's username plus the
		// current time in milliseconds, and the toast shows whatever text saveComicToDownloads
		// returns. The analytics hit is sent even when there was nothing to save.
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				File dirs = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS) + File.separator + "sampleapp");

				Toast.makeText(
						this,
						AppUtils.saveComicToDownloads(
								bitmap,
								dirs.toString(),
								post.user.username + "-" + System.currentTimeMillis()),
						Toast.LENGTH_LONG).show();
			}
		}
		((ComicklyApplication) getApplication()).getTracker().send(
				new HitBuilders.EventBuilder().setCategory(getString(R.string.category_like_button))
						.setAction(getString(R.string.action_save_image))
						.build());
	}

	/**
	 * Stores the image as a file and shares it.
	 * 
	 * @param drawable
	 * @param title
	 * @param username
	 */
	public final void shareImage(Drawable drawable, String title, String username) {
		// The JPEG is written to Downloads/sampleapp/extras under the name "comic". If the save
		// throws IOException, savedFile stays null, a toast appears, and the share step is
		// skipped. The analytics hit is still sent.
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				File dirs = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS) + File.separator + "sampleapp/extras");

				File savedFile = null;
				try {
					savedFile = AppUtils.saveBitmapAsJpeg(bitmap, dirs.toString(),
							"comic");
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Unable to save the image", Toast.LENGTH_LONG).show();
				}

				if (savedFile != null) {
					AppUtils.shareImageWithLink(savedFile, this, title, username);
				}
			}
		}
		((ComicklyApplication) getApplication()).getTracker().send(
				new HitBuilders.EventBuilder().setCategory(getString(R.string.category_like_button))
						.setAction(getString(R.string.action_share_image))
						.build());
	}

	/**
	 * The profile, follow, likes, comments, like, share-with-details and info cases all read post,
	 * so they depend on the fetch having succeeded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.button_share:
			ShareUtils.share(this, photoView.getDrawable());
			break;
		case R.id.comic_user_image:
			Intent intent = new Intent(this, ProfileActivity.class);
			intent.putExtra("id", post.user.id);
			intent.putExtra("user", AppUtils.userToJson(post.user));
			startActivity(intent);
			break;
		case R.id.comic_follow_button:
			if (!userToken.isEmpty()) {
				// The button stays disabled until FollowUnfollowCallback answers, so a second tap
				// cannot send a duplicate request. The current isFriend value decides whether to
				// call unfollow or follow.
				followButton.setEnabled(false);
				if (apiClient == null){
					apiClient = new BackendClient("https://sampleapp.example/api/v1");
				}
				if (post.user.isFriend) {
					apiClient.userService.unfollow(userToken, post.user.id,
							new FollowUnfollowCallback(ViewSharedPostActivity.this));
					((ComicklyApplication) getApplication()).getTracker().send(
							new HitBuilders.EventBuilder().setCategory(getString(R.string.category_comic))
									.setAction(getString(R.string.action_unfollow))
									.build());
				} else {
					apiClient.userService.follow(userToken, post.user.id, "",
							new FollowUnfollowCallback(ViewSharedPostActivity.this));
					((ComicklyApplication) getApplication()).getTracker().send(
							new HitBuilders.EventBuilder().setCategory(getString(R.string.category_comic))
									.setAction(getString(R.string.action_follow))
									.build());
				}
			} else {
				AppUtils.showSignInDialog(getSupportFragmentManager());
			}
			break;
		case R.id.comic_likes:
			if (!userToken.isEmpty()) {
				// The list screen opens only when there is at least one like. With 0 likes the tap
				// does nothing.
				if (post.likesCount > 0) {
					intent = new Intent(this, FragmentHostActivity.class);
					intent.putExtra("fragment_id", 5);
					intent.putExtra("id", post.id);
					startActivity(intent);
				}
			} else {
				AppUtils.showSignInDialog(getSupportFragmentManager());
			}
			break;
		case R.id.comic_comments:
			if (!userToken.isEmpty()) {
				openPostFragment();
			} else {
				AppUtils.showSignInDialog(getSupportFragmentManager());
			}
			break;
		case R.id.comic_like_button:
			if (!userToken.isEmpty()) {
				// The selected state flips straight away, before the server answers. On success
				// LikeUnlikeCallback flips userHasLiked to match. On failure it resets the
				// selection from the unchanged value.
				likeButton.setEnabled(false);
				likeButton.setSelected(!post.userHasLiked);
				if (apiClient == null){
					apiClient = new BackendClient("https://sampleapp.example/api/v1");
				}
				if (post.userHasLiked) {
					apiClient.postsService.unlikePost(userToken, post.id,
							new LikeUnlikeCallback(ViewSharedPostActivity.this));
					((ComicklyApplication) getApplication()).getTracker().send(
							new HitBuilders.EventBuilder().setCategory(getString(R.string.category_like_button))
									.setAction(getString(R.string.action_unlike))
									.build());
				} else {
					apiClient.postsService.likePost(userToken, post.id, "",
							new LikeUnlikeCallback(ViewSharedPostActivity.this));
					((ComicklyApplication) getApplication()).getTracker().send(
							new HitBuilders.EventBuilder().setCategory(getString(R.string.category_like_button))
									.setAction(getString(R.string.action_like))
									.build());
				}
			} else {
				AppUtils.showSignInDialog(getSupportFragmentManager());
			}
			break;
		case R.id.comic_comment_button:
			if (!userToken.isEmpty()) {
				openPostFragment();
			} else {
				AppUtils.showSignInDialog(getSupportFragmentManager());
			}
			break;
		case R.id.comic_share_button:
			// Uses the author's display name when it is set and not empty, and the username
			// otherwise.
			ShareUtils.shareWithDetails(this, photoView.getDrawable(),
					post.user.name != null && !post.user.name.isEmpty() ? post.user.name : post.user.username, post.id);
			break;
		case R.id.comic_info_button:
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(R.layout.comic_info_popup, null);
			TextView comicTitle = (TextView) customView.findViewById(R.id.comic_info_title);
			TextView createDateView = (TextView) customView.findViewById(R.id.comic_info_create_date);
			TextView authorView = (TextView) customView.findViewById(R.id.comic_username);
			EditText comicDesc = (EditText) customView.findViewById(R.id.comic_info_description);

			TextView closeButton = (TextView) customView.findViewById(R.id.comic_info_close_button);
			closeButton.setOnClickListener(new DismissOnClickListener(ViewSharedPostActivity.this));

			// The popup hides the title row when there is no title. It also fills the description
			// only when the caption is non-empty, so an empty caption leaves the field with its
			// layout default.
			if (post.title != null && !post.title.isEmpty()) {
				comicTitle.setText(post.title);
			} else {
				comicTitle.setVisibility(View.GONE);
			}
			createDateView.setText(AppUtils.formatLongDate(AppUtils.parseDateTime(post.createDate)));
			if (post.user.name != null && !post.user.name.isEmpty()) {
				authorView.setText("by " + post.user.name);
			} else {
				authorView.setText("by " + post.user.username);
			}
			if (!post.caption.isEmpty()) {
				comicDesc.setText(post.caption);
			}

			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setView(customView);
			dialog = dialogBuilder.create();
			dialog.show();
			((ComicklyApplication) getApplication()).getTracker().send(
					new HitBuilders.EventBuilder().setCategory(
                            getString(R.string.category_like_button))
							.setAction(
									getString(R.string.action_info_popup))
							.build());
			break;
		}
	}

	/**
	 * Opens the host activity with fragment_id 6 and the post id. The my_post flag is true only
	 * when the author's id equals the stored user_id.
	 */
	private void openPostFragment() {
		Intent intent = new Intent(this, FragmentHostActivity.class);
		intent.putExtra("fragment_id", 6);
		intent.putExtra("id", post.id);
		intent.putExtra("my_post", post.user.id.equals(getSharedPreferences("user_data_prefs", MODE_PRIVATE)
				.getString("user_id", "")));
		startActivity(intent);
	}

	/**
	 * Holds the enclosing activity and changes its follow state only after the server confirms.
	 */
	private class FollowUnfollowCallback extends BaseCallback<Object> {
		private ViewSharedPostActivity activity;

		public FollowUnfollowCallback(Context context) {
			super(context);
			this.activity = ViewSharedPostActivity.this;
		}

		@Override
		public void success(Object object) {
			activity.followButton.setEnabled(true);
			// Flips the local state instead of reading it back from the server. The
			// FollowStateEvent posted afterwards also comes back to this activity's own handler,
			// which copies the same value.
			activity.post.user.isFriend = !activity.post.user.isFriend;
			if (activity.post.user.isFriend) {
				activity.followButton.setText("\ue03d");
				activity.followButton.setSelected(true);
			} else {
				activity.followButton.setText("\ue009");
				activity.followButton.setSelected(false);
			}
			EventBus.getDefault().post(new FollowStateEvent(activity.post.user));
		}

		@Override
		public void failure(ErrorGson error, RetrofitError retrofitError) {
			activity.followButton.setEnabled(true);
			AppUtils.showToast(getContext(), error.errorMessage);
		}
	}

	/**
	 * Holds the enclosing activity and, after the server confirms, updates the post's like state
	 * and count.
	 */
	private class LikeUnlikeCallback extends BaseCallback<Object> {

		private ViewSharedPostActivity activity;

		public LikeUnlikeCallback(Context context) {
			super(context);
			activity = ViewSharedPostActivity.this;
		}

		@Override
		public void success(Object object) {
			activity.likeButton.setEnabled(true);
			activity.post.userHasLiked = !activity.post.userHasLiked;
			if (activity.post.userHasLiked) {
				// For example, a post with 9 likes that was not liked becomes liked with 10. This
				// text shows the raw number, not the formatCount form used when the post loads.
				activity.post.likesCount++;
			} else {
				activity.post.likesCount--;
			}
			activity.likesView.setText(String.valueOf(activity.post.likesCount) + " likes");
			// The event is tagged with EVENT_POSITION, so this activity's own UpdateLikeCountEvent
			// handler ignores it while other subscribers apply it.
			EventBus.getDefault().post(new UpdateLikeCountEvent(EVENT_POSITION, activity.post.id, activity.post.likesCount));
		}

		@Override
		public void failure(ErrorGson errorGson, RetrofitError error) {
			activity.likeButton.setEnabled(true);
			activity.likeButton.setSelected(activity.post.userHasLiked);
			AppUtils.showToast(getContext(), errorGson.errorMessage);
		}
	}

	/**
	 * Keeps the follow button in sync when the author's follow state
	 * changes somewhere else.
	 *
	 * @param event
	 */
	public void onEventMainThread(FollowStateEvent event) {
		UserGson pushedFriendChange = event.user;
		// Only changes for this post's author are applied, once the post has loaded. The follow
		// state is copied from the event, so repeated events do no harm.
		if (post != null && post.user.id.equals(pushedFriendChange.id)) {
			post.user.isFriend = pushedFriendChange.isFriend;
			if (post.user.isFriend) {
				followButton.setText("\ue03d");
				followButton.setSelected(true);
			} else {
				followButton.setText("\ue009");
				followButton.setSelected(false);
			}
		}
	}

	/**
	 * Acts only on events for the loaded post, and rewrites the label only when the count actually
	 * changed. The label shows the raw number.
	 */
	public void onEventMainThread(UpdateCommentCountEvent event) {
		if (post != null && post.id.equals(event.postId)) {
			if (post.commentsCount != event.commentCount) {
				post.commentsCount = event.commentCount;
				commentsView.setText(post.commentsCount + " comments");
			}
		}
	}

	/**
	 * Skips events tagged with this screen's EVENT_POSITION. Any other matching event flips
	 * userHasLiked and takes the new count from the event, so each such event is assumed to stand
	 * for one like or unlike made elsewhere.
	 */
	public void onEventMainThread(UpdateLikeCountEvent event) {
		if (event.position != EVENT_POSITION && post != null && event.postId.equals(post.id)) {
			post.userHasLiked = !post.userHasLiked;
			post.likesCount = event.likeCount;
			likesView.setText(String.valueOf(post.likesCount) + " likes");
			likeButton.setSelected(post.userHasLiked);
		}
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through one of its two buttons. Both
	 * button listeners receive the same callback.
	 */
	public final void showConfirmDialog(final ActionCallback callback) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogTheme);
        PositiveButtonListener positiveListener = new PositiveButtonListener(this, callback);
        builder.setPositiveButton(R.string.alert_confirm, positiveListener);
        NegativeButtonListener negativeListener = new NegativeButtonListener(this, callback);
        builder.setNegativeButton(R.string.alert_cancel, negativeListener);
        builder.setCancelable(false);
        builder.setMessage(R.string.alert_message);
        builder.create().show();
	}

	/**
	 * A save or share waiting for the storage permission goes on once the system answers.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ShareUtils.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * The popup is dismissed only when a builder exists, which happens only after the info popup
	 * was opened. Cancelling hideRunnable and unregistering from EventBus stop queued work and
	 * events from reaching this destroyed activity.
	 */
	@Override
	public void onDestroy() {

		if (dialogBuilder != null) {
			dialog.dismiss();
			dialog = null;
			dialogBuilder = null;
		}

		handler.removeCallbacks(hideRunnable);
		handler = null;
		hideRunnable = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
