/*
 * Shows one post full screen: the post arrives as JSON in the arguments and is parsed in onCreate,
 * the bars and a zoomable PhotoView are built in onCreateView, and onActivityCreated loads the
 * images and fills in the texts. Every button goes through one onClick switch. Follow and like
 * requests finish in inner callbacks, which flip the fields of the shared post object, refresh the
 * views and post EventBus events. While registered between onCreate and onDestroy, the fragment
 * receives follow and comment-count events, and it toggles its bars by animating translationY by
 * the stored offsets. An overlay covers the image for mature content or a failed load, and tapping
 * it calls loadImage again.
 */
package co.selvenix.fragments.posts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ActionCallback;
import app.ui.BackendClient;
import app.ui.AppActivity;
import app.ui.AppUtils;
import app.ui.BarLayoutRunnable;
import app.ui.CancelActionListener;
import app.ui.CommentsLayoutRunnable;
import app.ui.ComicklyApplication;
import app.ui.ConfirmActionListener;
import app.ui.PostInfoCloseListener;
import app.ui.FragmentHostActivity;
import app.ui.HideBarsRunnable;
import app.ui.PostViewImageLoadCallback;
import app.ui.ImageShareHelper;
import app.ui.ProfileActivity;

import co.selvenix.R;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.UpdateCommentCountEvent;
import co.selvenix.events.UpdateLikeCountEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.PostsListGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BackendPostsService;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import com.google.android.gms.analytics.HitBuilders;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One instance serves as the PhotoView tap listener, which toggles the bars, and as the click
 * listener for every button and label wired in onCreateView, so onClick tells them apart by view
 * id.
 */
public class PostViewFragment extends Fragment implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener {

    /**
     * The FRAG_ values are sent as the fragment_id extra to FragmentHostActivity or as the source
     * tag of UpdateLikeCountEvent. The STATE_ values pick the overlay content and the mode of
     * NsfwClickListener.
     */
    private static final int FRAG_LIKERS_POST = 5;
    private static final int FRAG_POST_DETAILS = 6;
    private static final int FRAG_SINGLE_POST = 10;
    private static final int STATE_ERROR = 1;
    private static final int STATE_NSFW = 2;

    private LinearLayout topBar;
    private LinearLayout bottomBar;

    private TextView titleView;
    private TextView usernameView;
    private ImageView profileImageView;
    private TextView followButton;
    private PhotoView photoView;

    /**
     * These are the distances each bar moves when hidden: hideBars moves the top bar by minus
     * topBarOffset and the bottom bar by plus bottomBarOffset. While an offset is still zero,
     * hiding leaves that bar in place.
     */
    private int topBarOffset;
    private int bottomBarOffset;

    /**
     * Only onViewTap and hideBars change this flag; the bars start out shown.
     */
    private boolean barsVisible = true;
    /**
     * This is read once, in onActivityCreated, so it must be set before that callback to schedule
     * the delayed auto-hide.
     */
    public boolean hideBarsOnLoad = false;
    /**
     * The handler and the runnable exist from onCreateView until onDestroy, which removes the
     * pending runnable and then sets both to null.
     */
    public Handler handler;
    public HideBarsRunnable hideBarsRunnable;

    private TextView likesView;
    private TextView commentsView;
    private TextView likeButton;

    private ProgressBar progressBar;
    private View overlayView;
    private TextView overlayIcon;
    private TextView overlayText;

    /**
     * This one object is the local source of truth: the click handlers read it, and the callbacks
     * and event handlers change isFriend, userHasLiked, likesCount and commentsCount in place.
     */
    private PostsListGson.PostGson post;

    private boolean infoDialogShown;
    /**
     * Both are set only when the info dialog is built, so onDestroy treats a non-null builder as a
     * sign that alertDialog also exists.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;

    // Static accessors used by the helper runnables and listeners
    public static int setTopBarOffset(PostViewFragment fragment, int offset) {
        // Returns the value it stored so that a caller can assign and use the offset in one
        // expression.
        fragment.topBarOffset = offset;
        return offset;
    }

    public static LinearLayout getTopBar(PostViewFragment fragment) {
        return fragment.topBar;
    }

    public static int setBottomBarOffset(PostViewFragment fragment, int offset) {
        fragment.bottomBarOffset = offset;
        return offset;
    }

    public static LinearLayout getBottomBar(PostViewFragment fragment) {
        return fragment.bottomBar;
    }

    public static PhotoView getPhotoView(PostViewFragment fragment) {
        return fragment.photoView;
    }

    public static ProgressBar getProgressBar(PostViewFragment fragment) {
        return fragment.progressBar;
    }

    /**
     * Gives outside code a way into the private showErrorState, always with the retry variant of
     * the overlay.
     */
    public static void showRetryState(PostViewFragment fragment) {
        fragment.showErrorState(STATE_ERROR);
    }

    public static AlertDialog getAlertDialog(PostViewFragment fragment) {
        return fragment.alertDialog;
    }

    /**
     * The post travels as a JSON string in the arguments bundle, so it comes back when the system
     * recreates the fragment; onCreate parses it again each time.
     */
    public static PostViewFragment newInstance(String postJson) {
        PostViewFragment fragment = new PostViewFragment();
        Bundle args = new Bundle();
        args.putString("post", postJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the flag that onSaveInstanceState wrote; without a saved state it stays false.
        if (savedInstanceState != null) {
            infoDialogShown = savedInstanceState.getBoolean("info_dialog_shown", false);
        }

        // This is paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // The post must be parsed here because onCreateView reads post.user.id straight away, and
        // onCreate always runs first.
        post = AppUtils.parsePost(getArguments().getString("post"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attach lets the fragment manager add the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_post_view, container, false);

        // Top bar
        topBar = (LinearLayout) view.findViewById(R.id.topbar);

        TextView backButton = (TextView) view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title_view);
        TextView saveButton = (TextView) view.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        profileImageView = (ImageView) view.findViewById(R.id.profile_image_view);
        profileImageView.setOnClickListener(this);
        usernameView = (TextView) view.findViewById(R.id.username);

        followButton = (TextView) view.findViewById(R.id.follow_btn);
        // No follow button is shown for the user's own post. The stored id defaults to an empty
        // string, so with no saved user_id the button stays visible for any author with a
        // non-empty id.
        String userId = post.user.id;
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        String myId = preferences.getString("user_id", "");
        if (!userId.equals(myId)) {
            followButton.setOnClickListener(this);
            // The glyph and the selected state together show isFriend. The same pair is set again
            // in onEventMainThread and in FollowUnfollowCallback, so those places must change
            // together.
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

        // Image view
        photoView = (PhotoView) view.findViewById(R.id.photo_view);
        // A double tap can step the zoom up to 2.5 times and then to 5 times.
        photoView.setMaximumScale(5.0f);
        photoView.setMediumScale(2.5f);
        photoView.setOnViewTapListener(this);

        // Bottom bar
        bottomBar = (LinearLayout) view.findViewById(R.id.bottombar);

        likesView = (TextView) view.findViewById(R.id.likes_view);
        likesView.setOnClickListener(this);
        commentsView = (TextView) view.findViewById(R.id.comments_view);
        commentsView.setOnClickListener(this);
        likeButton = (TextView) view.findViewById(R.id.like_btn);
        likeButton.setOnClickListener(this);
        TextView commentButton = (TextView) view.findViewById(R.id.comment_btn);
        commentButton.setOnClickListener(this);
        TextView shareButton = (TextView) view.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Overlay shown for NSFW content and load errors
        overlayView = view.findViewById(R.id.overlay_view);
        overlayIcon = (TextView) view.findViewById(R.id.overlay_icon);
        overlayText = (TextView) view.findViewById(R.id.overlay_text);

        TextView infoButton = (TextView) view.findViewById(R.id.info_btn);
        infoButton.setOnClickListener(this);

        // Runs once the bars have been laid out
        topBar.post(new BarLayoutRunnable(this));
        bottomBar.post(new CommentsLayoutRunnable(this));
        // The handler and the runnable are created here, before onActivityCreated might schedule
        // the runnable and before any tap can reach hideBars.
        handler = new Handler();
        hideBarsRunnable = new HideBarsRunnable(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs here rather than in onCreateView because loadImage needs both the activity and
        // the views that onCreateView has just found.
        loadImage();

        // A post with a null or empty title shows its creation date, formatted as a long date, in
        // the title bar.
        if (post.title != null && !post.title.isEmpty()) {
            titleView.setText(post.title);
        } else {
            titleView.setText(AppUtils.formatLongDate(AppUtils.parseDateTime(post.createDate)));
        }
        usernameView.setText(post.user.username);
        likeButton.setSelected(post.userHasLiked);
        likesView.setText(AppUtils.formatCount(post.likesCount) + " likes");
        commentsView.setText(AppUtils.formatCount(post.commentsCount) + " comments");

        // The bars hide themselves 5000 ms after load unless hideBars or onDestroy removes the
        // pending runnable first.
        if (hideBarsOnLoad) {
            handler.postDelayed(hideBarsRunnable, 5000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("info_dialog_shown", infoDialogShown);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.save_btn:
                ImageShareHelper.save(this, photoView.getDrawable());
                break;
            case R.id.profile_image_view:
                Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
                profileIntent.putExtra("id", post.user.id);
                profileIntent.putExtra("user", AppUtils.userToJson(post.user));
                getActivity().startActivity(profileIntent);
                break;
            case R.id.follow_btn:
                if (!((AppActivity) getActivity()).authToken.isEmpty()) {
                    // The button stays disabled until the callback answers, so repeated taps can't
                    // send overlapping requests. The client is created once and then cached on the
                    // activity.
                    followButton.setEnabled(false);
                    if (((AppActivity) getActivity()).apiClient == null) {
                        ((AppActivity) getActivity()).apiClient = new BackendClient("https://backend.example/api/v1");
                    }
                    BackendUserService service = ((AppActivity) getActivity()).apiClient.userService;
                    BaseCallback<Object> callback = new FollowUnfollowCallback(getActivity());
                    // The request is chosen from isFriend at click time, and the callback flips
                    // isFriend only on success. Until then the button keeps its old look.
                    if (post.user.isFriend) {
                        service.unfollow(((AppActivity) getActivity()).authToken, post.user.id, callback);
                        ((ComicklyApplication) getActivity().getApplication())
                                .getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(getActivity().getString(R.string.ga_category_user))
                                .setAction(getActivity().getString(R.string.ga_action_unfollow))
                                .build());
                    } else {
                        service.follow(((AppActivity) getActivity()).authToken, post.user.id, "", callback);
                        ((ComicklyApplication) getActivity().getApplication())
                                .getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(getActivity().getString(R.string.ga_category_user))
                                .setAction(getActivity().getString(R.string.ga_action_follow))
                                .build());
                    }
                } else {
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.likes_view:
                if (!((AppActivity) getActivity()).authToken.isEmpty()) {
                    // With zero likes the tap does nothing, because there is no likers list to
                    // open.
                    if (post.likesCount > 0) {
                        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
                        intent.putExtra("fragment_id", FRAG_LIKERS_POST);
                        intent.putExtra("id", post.id);
                        getActivity().startActivity(intent);
                    }
                } else {
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.comments_view:
                if (!((AppActivity) getActivity()).authToken.isEmpty()) {
                    openPostDetails();
                } else {
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.like_btn:
                if (!((AppActivity) getActivity()).authToken.isEmpty()) {
                    // The button shows the new like state at once while userHasLiked keeps the old
                    // value. On success the callback flips the field, and on failure it resets the
                    // selection from that unchanged field.
                    likeButton.setEnabled(false);
                    likeButton.setSelected(!post.userHasLiked);
                    if (((AppActivity) getActivity()).apiClient == null) {
                        ((AppActivity) getActivity()).apiClient = new BackendClient("https://backend.example/api/v1");
                    }
                    BackendPostsService service = ((AppActivity) getActivity()).apiClient.postsService;
                    BaseCallback<Object> callback = new LikeUnlikeCallback(getActivity());
                    // For example, a post already liked gets an unlike request here; the count
                    // changes only after the server answers.
                    if (post.userHasLiked) {
                        service.unlikePost(((AppActivity) getActivity()).authToken, post.id, callback);
                        ((ComicklyApplication) getActivity().getApplication())
                                .getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(getActivity().getString(R.string.ga_category_post))
                                .setAction(getActivity().getString(R.string.ga_action_unlike))
                                .build());
                    } else {
                        service.likePost(((AppActivity) getActivity()).authToken, post.id, "", callback);
                        ((ComicklyApplication) getActivity().getApplication())
                                .getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(getActivity().getString(R.string.ga_category_post))
                                .setAction(getActivity().getString(R.string.ga_action_like))
                                .build());
                    }
                } else {
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.comment_btn:
                if (!((AppActivity) getActivity()).authToken.isEmpty()) {
                    openPostDetails();
                } else {
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.share_btn:
                String username;
                // The display name is preferred, and the username is used when the name is null or
                // empty.
                if (post.user.name != null && !post.user.name.isEmpty()) {
                    username = post.user.name;
                } else {
                    username = post.user.username;
                }
                ImageShareHelper.share(this, photoView.getDrawable(), username, post.id);
                break;
            case R.id.info_btn:
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The dialog supplies the window, so no parent is passed and the layout is
                // inflated on its own.
                View view = inflater.inflate(R.layout.dialog_info, null);
                TextView titleView = (TextView) view.findViewById(R.id.title);
                TextView dateView = (TextView) view.findViewById(R.id.post_date);
                TextView userView = (TextView) view.findViewById(R.id.username);
                EditText descView = (EditText) view.findViewById(R.id.description);
                TextView closeButton = (TextView) view.findViewById(R.id.close_btn);
                closeButton.setOnClickListener(new PostInfoCloseListener(this));
                if (post.title != null && !post.title.isEmpty()) {
                    titleView.setText(post.title);
                } else {
                    // The dialog hides the title row for an untitled post instead of repeating the
                    // date shown on the line below.
                    titleView.setVisibility(View.GONE);
                }
                dateView.setText(AppUtils.formatLongDate(AppUtils.parseDateTime(post.createDate)));
                if (post.user.name != null && !post.user.name.isEmpty()) {
                    userView.setText("by " + post.user.name);
                } else {
                    userView.setText("by " + post.user.username);
                }
                // Only an empty caption leaves the description field blank; a null caption is not
                // checked here.
                if (!post.caption.isEmpty()) {
                    descView.setText(post.caption);
                }
                // Keeping references lets PostInfoCloseListener, through getAlertDialog, and
                // onDestroy dismiss this dialog later.
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setView(view);
                alertDialog = dialogBuilder.create();
                alertDialog.show();
                ((ComicklyApplication) getActivity().getApplication())
                        .getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_post))
                        .setAction(getString(R.string.ga_action_view_info))
                        .build());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to ImageShareHelper, which started the permission request from
        // the save or share buttons and handles the result by its request code.
        ImageShareHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Both the comments label and the comment button open the details screen. The my_post extra is
     * true only when the author's id equals the stored user_id, which has the same empty default
     * as in onCreateView.
     */
    private void openPostDetails() {
        Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
        intent.putExtra("fragment_id", FRAG_POST_DETAILS);
        intent.putExtra("id", post.id);
        String myId = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
                .getString("user_id", "");
        intent.putExtra("my_post", post.user.id.equals(myId));
        getActivity().startActivity(intent);
    }

    /**
     * The avatar is always loaded, falling back to the default icon when the URL is null or empty
     * or the load fails. The main image loads only if the post is not marked NSFW or the show_nsfw
     * preference is on. For example, an NSFW post with the preference unset shows the overlay;
     * after the overlay is tapped the preference is true and the next call loads the image.
     */
    public final void loadImage() {
        if (post.user.profilePicUrl != null && !post.user.profilePicUrl.isEmpty()) {
            RequestCreator request = Picasso.with(getActivity())
                    .load(post.user.profilePicUrl)
                    .placeholder(R.drawable.icon_profile_default);
            request.error(R.drawable.icon_profile_default);
            request.fit();
            request.centerCrop();
            request.into(profileImageView, null);
        } else {
            Picasso loader = Picasso.with(getActivity());
            loader.load(R.drawable.icon_profile_default)
                    .into(profileImageView, null);
        }

        if (post.nsfw && !getActivity()
                .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
                .getBoolean("show_nsfw", false)) {
            showErrorState(STATE_NSFW);
        } else {
            // The spinner is shown and any earlier overlay is hidden before the request, because a
            // retry comes back through this same path from NsfwClickListener.
            progressBar.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.GONE);
            Picasso.with(getActivity())
                    .load(post.image.imageUrl + "=w700-h3500")
                    .into(photoView, new PostViewImageLoadCallback(this));
        }
    }

    /**
     * Fills the shared overlay for one of the two states and then gives it a new click listener
     * that carries the state, replacing any earlier listener.
     */
    private void showErrorState(int state) {
        if (state == STATE_NSFW) {
            getResources();
            overlayIcon.setText("\ue01a");
            getResources();
            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append("NSFW \nMature content \nTap to view");
            // Both spans cover characters 0 to 4, which is the word NSFW. They make it bold and 20
            // density-independent pixels, because the true flag means dip, while the rest of the
            // text keeps the default style.
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan(20, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            overlayText.setText(str);
        } else {
            getResources();
            overlayIcon.setText("\ue088");
            getResources();
            overlayText.setText("Tap to try again");
        }
        overlayView.setVisibility(View.VISIBLE);
        overlayView.setOnClickListener(new NsfwClickListener(state));
    }

    /**
     * Only a BitmapDrawable can be saved. The file name is the author's username, a hyphen and the
     * current time in milliseconds, so each save gets a new name, and the toast shows the path
     * returned by the helper. The analytics event is sent even when there was nothing to save.
     */
    public final void saveImage(Drawable icon) {
        if (icon != null) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (bitmap != null) {
                String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + File.separator + "comickly";
                String username = post.user.username;
                String path = AppUtils.saveComicToDownloads(bitmap, directory,
                        username + "-" + System.currentTimeMillis());
                Toast.makeText(getActivity(), path, Toast.LENGTH_LONG).show();
            }
        }
        ((ComicklyApplication) getActivity().getApplication())
                .getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.ga_category_post))
                .setAction(getString(R.string.ga_action_save))
                .build());
    }

    /**
     * The image is first written as a JPEG named comic in an extras folder under Downloads, and
     * then shared with the author name and post id. An IOException leaves file null, which skips
     * the share and shows a toast, but the analytics event is still sent.
     */
    public final void shareImage(Drawable drawable, String username, String id) {
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                File file = null;
                try {
                    file = AppUtils.saveBitmapAsJpeg(bitmap,
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            + File.separator + "comickly/extras", "comic");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to save the image", Toast.LENGTH_LONG).show();
                }
                if (file != null) {
                    AppUtils.shareImageWithLink(file, getActivity(), username, id);
                }
            }
        }
        ((ComicklyApplication) getActivity().getApplication())
                .getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(getActivity().getString(R.string.ga_category_post))
                .setAction(getActivity().getString(R.string.ga_action_share))
                .build());
    }

    /**
     * Events are matched by user id, so a follow change made on any screen for this author updates
     * the button here. This also covers the event that this fragment's own FollowUnfollowCallback
     * posts, which sets the value it already holds.
     */
    public void onEventMainThread(FollowStateEvent event) {
        UserGson user = event.user;
        if (post.user.id.equals(user.id)) {
            post.user.isFriend = user.isFriend;
            if (post.user.isFriend) {
                followButton.setText("\ue03d");
                followButton.setSelected(true);
            } else {
                followButton.setText("\ue009");
                followButton.setSelected(false);
            }
        }
    }

    public void onEventMainThread(UpdateCommentCountEvent event) {
        // The view is rewritten only when the event is for this post and the count has actually
        // changed; any other event is ignored.
        if (post.id.equals(event.postId) && post.commentsCount != event.commentCount) {
            post.commentsCount = event.commentCount;
            commentsView.setText(post.commentsCount + " comments");
        }
    }

    /**
     * The dialog can't be cancelled, so it closes only through yes or no, and both listeners get
     * the same callback along with this fragment.
     */
    public final void showConfirmDialog(ActionCallback callback) {
        Context context = getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context,
                R.style.Theme_ConfirmDialog);
        ConfirmActionListener confirmListener = new ConfirmActionListener(this, callback);
        builder.setPositiveButton(R.string.text_yes, confirmListener);
        CancelActionListener cancelListener = new CancelActionListener(this, callback);
        builder.setNegativeButton(R.string.text_no, cancelListener);
        builder.setCancelable(false);
        builder.setMessage(R.string.gallery_confirm_delete);
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        // The builder is non-null only after the info dialog was created, and alertDialog is
        // created at the same moment, so it is dismissed here to keep it from outliving the
        // fragment.
        if (dialogBuilder != null) {
            alertDialog.dismiss();
            alertDialog = null;
            dialogBuilder = null;
        }
        // The pending auto-hide must be removed before the handler is nulled. hideBars and onViewTap use
        // handler and the bar offsets, so they must not run after this.
        handler.removeCallbacks(hideBarsRunnable);
        handler = null;
        hideBarsRunnable = null;
        // This undoes the EventBus.getDefault().register(this) registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        if (barsVisible) {
            hideBars();
        } else {
            // Moving to zero puts each bar back at its laid-out position whatever offset it was
            // hidden by. The decelerating curve pairs with the accelerating one used for hiding.
            topBar.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
            bottomBar.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .start();
            barsVisible = true;
        }
    }

    /**
     * The bars slide out by their stored offsets. The pending auto-hide is removed so that a
     * manual hide, or the runnable itself, doesn't leave a second hide queued.
     */
    public final void hideBars() {
        topBar.animate()
                .translationY(-topBarOffset)
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .start();
        bottomBar.animate()
                .translationY(bottomBarOffset)
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .start();
        barsVisible = false;
        handler.removeCallbacks(hideBarsRunnable);
    }

    /**
     * Holds the overlay state it was created for. In NSFW mode a tap stores show_nsfw as true,
     * which makes later loads skip the overlay for every NSFW post, and in both modes it calls
     * loadImage again, which checks the preference once more.
     */
    final class NsfwClickListener implements View.OnClickListener {

        private PostViewFragment fragment;
        private int mode;

        public NsfwClickListener(int mode) {
            fragment = PostViewFragment.this;
            this.mode = mode;
        }

        @Override
        public final void onClick(View v) {
            if (mode == STATE_NSFW) {
                SharedPreferences preferences = fragment.getActivity()
                        .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
                // apply writes the preference to memory before loadImage reads it on the next
                // line, even though the disk write finishes later.
                preferences.edit().putBoolean("show_nsfw", true).apply();
            }
            fragment.loadImage();
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_reloading), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers a follow or unfollow request. Success flips the local isFriend and then tells other
     * subscribers through FollowStateEvent; failure only re-enables the button and shows the
     * server's message.
     */
    private class FollowUnfollowCallback extends BaseCallback<Object> {

        private PostViewFragment fragment;

        public FollowUnfollowCallback(final Context context) {
            super(context);
            fragment = PostViewFragment.this;
        }

        @Override
        public void success(Object o1) {
            fragment.followButton.setEnabled(true);
            // Flipping rather than setting a value is correct because onClick sent the request
            // that matched isFriend at click time, and the button stayed disabled in between.
            fragment.post.user.isFriend = !fragment.post.user.isFriend;
            if (fragment.post.user.isFriend) {
                fragment.followButton.setText("\ue03d");
                fragment.followButton.setSelected(true);
            } else {
                fragment.followButton.setText("\ue009");
                fragment.followButton.setSelected(false);
            }
            EventBus.getDefault().post(new FollowStateEvent(fragment.post.user));
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error) {
            fragment.followButton.setEnabled(true);
            AppUtils.showToast(getContext(), errorGson.errorMessage);
        }
    }

    private class LikeUnlikeCallback extends BaseCallback<Object> {

        private PostViewFragment fragment;

        public LikeUnlikeCallback(final Context context) {
            super(context);
            fragment = PostViewFragment.this;
        }

        /**
         * For example, with 7 likes and userHasLiked false, success sets userHasLiked to true and
         * the count to 8, then shows 8 likes and posts the new count tagged with FRAG_SINGLE_POST
         * so that other lists can update this post.
         */
        @Override
        public void success(Object o1) {
            fragment.likeButton.setEnabled(true);
            fragment.post.userHasLiked = !fragment.post.userHasLiked;
            if (fragment.post.userHasLiked) {
                fragment.post.likesCount = fragment.post.likesCount + 1;
            } else {
                fragment.post.likesCount = fragment.post.likesCount - 1;
            }
            fragment.likesView.setText(String.valueOf(fragment.post.likesCount) + " likes");
            EventBus.getDefault().post(new UpdateLikeCountEvent(FRAG_SINGLE_POST, fragment.post.id,
                    fragment.post.likesCount));
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error) {
            fragment.likeButton.setEnabled(true);
            // The selected state was changed before the request, so it is reset from the unchanged
            // userHasLiked to undo that change.
            fragment.likeButton.setSelected(fragment.post.userHasLiked);
            AppUtils.showToast(getContext(), errorGson.errorMessage);
        }
    }

}
