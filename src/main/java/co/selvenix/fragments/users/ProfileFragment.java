/*
 * Loads and displays one user's profile. onCreate reads the stored token and any cached user JSON,
 * then starts a server fetch; its callback either stores and renders the user or records the
 * failure and shows a retry view. Rendering is done only by showProfile, which needs the views, so
 * onActivityCreated replays whatever state the fetch has reached by then. A single onClick switch
 * handles retry, edit, follow/unfollow, the website and the follower lists. Follow calls disable
 * the button until their callback flips isFriend and posts a FollowStateEvent, while EventBus
 * events replace the token or merge edited user data and re-render.
 */
package co.selvenix.fragments.users;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.BackendClient;
import app.ui.AppUtils;
import de.greenrobot.event.EventBus;
import app.ui.FragmentHostActivity;
import app.ui.ComicklyApplication;
import app.ui.ToolbarBaseActivity;

import co.selvenix.R;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BaseCallback;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;

/**
 * Shows one user's profile by id, starting from optional user JSON passed in arguments and always
 * refreshing from the server. The owner gets an edit button; other users get a follow toggle.
 * While an instance is between onCreate and onDestroy it is registered with the EventBus.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until the argument JSON parses or the first fetch succeeds; showProfile and most click
     * branches read it without a null check.
     */
    private UserGson user;
    /**
     * Id of the profile shown, taken from the "id" argument and compared with the stored "user_id"
     * preference to decide between the owner and another user.
     */
    private String userId;
    /**
     * Authorization value sent with every request. It is empty when no token is stored, and the
     * follow and list clicks test for empty to show the sign-in dialog instead of calling the
     * server.
     */
    private String userToken;
    private View contentView;
    private ProgressBar progressBar;
    /**
     * Built lazily by whichever of loadProfile or a follow click runs first, then reused.
     */
    private BackendClient apiClient;
    /**
     * Set by GetProfileInfoCallback on failure, so that onActivityCreated shows the retry view
     * instead of a spinner when the view is built after the failure.
     */
    public boolean loadFailed;

    public ProfileFragment() {
    }

    /**
     * Packs the id and an optional user JSON string under the keys onCreate reads back; with a
     * null or empty JSON the screen shows a spinner until the fetch returns.
     */
    public static ProfileFragment newInstance(String id, String user) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    // views
    private View headerView;
    private ImageView avatarView;
    private ImageView coverView;
    private TextView nameView;
    private TextView usernameView;
    private TextView bioView;
    private TextView websiteView;
    private TextView followersCountView;
    private TextView followingCountView;
    private TextView postsCountView;
    private TextView editButton;
    private View followButton;
    private TextView followIcon;
    private TextView followLabel;
    private TextView followerBadge;
    private TextView badgeView;
    private TextView bioLabel;
    private TextView websiteLabel;
    /**
     * retryView and errorView are written by GetProfileInfoCallback's failure path as well as by
     * onClick.
     */
    public View retryView;
    public TextView errorView;
    /**
     * Read only in onCreateView, so it has to be set before the view is created; nothing reapplies
     * it afterwards.
     */
    public int headerPadding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so token and user-data events are received even
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
        userId = getArguments().getString("id");

        SharedPreferences prefs = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        String token = prefs.getString("user_token", "");
        // An empty stored token is kept empty, which later triggers the sign-in dialog; a
        // non-empty one goes through AppUtils.buildAuthToken before use.
        if (token.isEmpty()) {
            userToken = prefs.getString("user_token", "");
        } else {
            userToken = AppUtils.buildAuthToken(prefs.getString("user_token",
                    ""));
        }
        // A passed-in user lets the profile render from this copy at once while the fetch below
        // refreshes it.
        String jsonString = getArguments().getString("user");
        if (jsonString != null && !jsonString.isEmpty())
            user = AppUtils.parseUser(jsonString);
        // The fetch starts before any view exists; onActivityCreated then shows whichever state is
        // known at that point.
        loadProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_layout, container, false);
        headerView = v.findViewById(R.id.header);
        headerView.setPadding(0, headerPadding, 0, 0);
        contentView = v.findViewById(R.id.profile_layout);
        avatarView = (ImageView) v.findViewById(R.id.user_avatar);
        coverView = (ImageView) v.findViewById(R.id.cover_photo);
        nameView = (TextView) v.findViewById(R.id.user_name);
        usernameView = (TextView) v.findViewById(R.id.user_username);
        bioView = (TextView) v.findViewById(R.id.bio);
        websiteView = (TextView) v.findViewById(R.id.user_website);
        // This fragment is the single listener for every clickable view, and onClick dispatches on
        // the view id.
        websiteView.setOnClickListener(this);
        followersCountView = (TextView) v.findViewById(R.id.user_followers_count);
        followersCountView.setOnClickListener(this);
        followingCountView = (TextView) v.findViewById(R.id.user_following_count);
        followingCountView.setOnClickListener(this);
        postsCountView = (TextView) v.findViewById(R.id.user_posts_count);
        editButton = (TextView) v.findViewById(R.id.profile_edit_button);
        editButton.setOnClickListener(this);
        followButton = v.findViewById(R.id.user_follow_button);
        followButton.setOnClickListener(this);
        followLabel = (TextView) v.findViewById(R.id.follow_label);
        followIcon = (TextView) v.findViewById(R.id.follow_icon);
        followerBadge = (TextView) v.findViewById(R.id.text_follows_you);
        badgeView = (TextView) v.findViewById(R.id.user_badge);
        bioLabel = (TextView) v.findViewById(R.id.bio_label);
        websiteLabel = (TextView) v.findViewById(R.id.website_label);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_indicator);
        retryView = v.findViewById(R.id.retry_layout);
        retryView.setOnClickListener(this);
        errorView = (TextView) v.findViewById(R.id.error_text);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the visible state from what the fetch has produced so far: a cached or loaded
        // user, a recorded failure, or still loading.
        if (user != null)
            showProfile();
        else if (loadFailed)
            retryView.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on first view creation, after each successful fetch, and after a matching
     * UpdateUserDataEvent, so it can run several times on the same views.
     */
    private void showProfile() {
        progressBar.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // A missing URL loads the default drawable directly, and a URL that fails to load falls
        // back to the same drawable through error().
        if (user.profilePicUrl != null && !user.profilePicUrl.isEmpty()) {
            Picasso.with(getActivity())
                    .load(user.profilePicUrl)
                    .placeholder(R.drawable.default_user_avatar)
                    .error(R.drawable.default_user_avatar)
                    .fit()
                    .centerCrop()
                    .into(avatarView, null);
        } else {
            Picasso.with(getActivity()).load(R.drawable.default_user_avatar).into(avatarView, null);
        }
        // Without a cover URL the cover view is set to GONE so it takes no space.
        if (user.coverPicUrl != null && !user.coverPicUrl.isEmpty()) {
            coverView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(user.coverPicUrl)
                    .fit()
                    .centerCrop()
                    .into(coverView, null);
        } else
            coverView.setVisibility(View.GONE);

        usernameView.setText(user.username);
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        String ownerID = sharedPreferences.getString("user_id", "");
        // For the signed-in user's own profile only the edit button appears; for anyone else the
        // follow button appears, plus the text_follows_you view when isFollower is set.
        if (userId.equals(ownerID))
            editButton.setVisibility(View.VISIBLE);
        else {
            // Glyph, selected state and label must match the same two branches in
            // FollowUnfollowCallback.success, which redraws the button after a toggle.
            if (user.isFriend) {
                followIcon.setText("\ue03d");
                followIcon.setSelected(true);
                followLabel.setText("Following");
            } else {
                followIcon.setText("\ue009");
                followIcon.setSelected(false);
                followLabel.setText("Follow");
            }
            followButton.setVisibility(View.VISIBLE);
            if (user.isFollower)
                followerBadge.setVisibility(View.VISIBLE);
        }

        // isAuthor is checked first, so at most one badge is drawn. getColor with a theme argument
        // exists only from API 23 (M); older versions get a hard-coded ARGB value instead.
        if (user.isAuthor) {
            int paddingSize = (int) AppUtils.dpToPx(4, getActivity());
            badgeView.setPadding(paddingSize, 0, paddingSize, 0);
            badgeView.setText(getString(R.string.author_badge));
            if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.M))
                badgeView.setTextColor(getResources().getColor(R.color.user_badge_text, null));
            else
                badgeView.setTextColor(0xFF388E3C);
            badgeView.setBackgroundResource(R.drawable.author_badge_background);
        } else if (user.hasFeed) {
            int paddingSize = (int) AppUtils.dpToPx(4, getActivity());
            badgeView.setPadding(paddingSize, 0, paddingSize, 0);
            badgeView.setText(getString(R.string.staff_badge));
            if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.M))
                badgeView.setTextColor(getResources().getColor(R.color.staff_badge_text, null));
            else
                badgeView.setTextColor(0xFF028CD1);
            badgeView.setBackgroundResource(R.drawable.staff_badge_background);
        }
        // Name, bio and website are only made visible when non-empty.
        if (user.name != null && !user.name.isEmpty()) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(user.name);
        }
        if (user.bio != null && !user.bio.isEmpty()) {
            bioLabel.setVisibility(View.VISIBLE);
            bioView.setText(user.bio);
        }
        if (user.website != null && !user.website.isEmpty()) {
            websiteLabel.setVisibility(View.VISIBLE);
            websiteView.setText(user.website);
        }
        followingCountView.setText(formatCount(user.friendsCount, " Following"));
        followersCountView.setText(formatCount(user.followersCount, " Followers"));
        // The posts count is shown only for authors.
        if (user.isAuthor) {
            postsCountView.setText(formatCount(user.postsCount, " Posts"));
            postsCountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_layout:
                // Reissues the same fetch; a further failure makes the retry view visible again
                // through the callback.
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadProfile();
                break;
            case R.id.profile_edit_button:
                // The edit screen receives the current user as Gson JSON under the same "user" key
                // that newInstance uses.
                Gson gson = new Gson();
                String userString = gson.toJson(user);
                Intent editIntent = new Intent(getActivity(), FragmentHostActivity.class);
                editIntent.putExtra("fragment_id", 8);
                editIntent.putExtra("user", userString);
                startActivity(editIntent);
                break;
            case R.id.user_follow_button:
                // Without a token no request is sent and the user is asked to sign in.
                if (userToken.isEmpty())
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                else {
                    if (user.isFriend) {
                        // The button stays disabled until FollowUnfollowCallback re-enables it on
                        // success or failure. The isFriend value read here picks unfollow versus
                        // follow.
                        followButton.setEnabled(false);
                        if (apiClient == null)
                            apiClient = new BackendClient("https://backend.example/api/v1");
                        apiClient.userService.unfollow(userToken, userId,
                                new FollowUnfollowCallback(getActivity()));
                        ((ComicklyApplication) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(getActivity().getString(R.string.user_interaction))
                                .setAction(getActivity().getString(R.string.author_unfollow)).build());
                    } else {
                        // The follow path mirrors unfollow: the button is disabled until the
                        // callback, the request goes through the lazily built client, and an
                        // analytics event records the follow action.
                        followButton.setEnabled(false);
                        if (apiClient == null)
                            apiClient = new BackendClient("https://backend.example/api/v1");
                        apiClient.userService.follow(userToken, userId, "",
                                new FollowUnfollowCallback(getActivity()));
                        ((ComicklyApplication) getActivity().getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(getActivity().getString(R.string.user_interaction))
                                .setAction(getActivity().getString(R.string.author_follow)).build());
                    }
                }
                break;
            case R.id.user_website:
                // Opens user.website through a view intent built by AppUtils.
                startActivity(AppUtils.createViewIntent(user.website));
                break;
            case R.id.user_following_count:
                if (userToken.isEmpty())
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                else {
                    // A list opens only when its count is above zero, carrying the profile id;
                    // action 0 comes from the following count and 1 from the followers count.
                    if (user.friendsCount > 0) {
                        Intent intent = new Intent(getActivity(), ToolbarBaseActivity.class);
                        intent.putExtra("id", userId);
                        intent.putExtra("action", 0);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.user_followers_count:
                if (userToken.isEmpty())
                    AppUtils.showSignInDialog(getActivity().getSupportFragmentManager());
                else {
                    if (user.followersCount > 0) {
                        Intent intent = new Intent(getActivity(), ToolbarBaseActivity.class);
                        intent.putExtra("id", userId);
                        intent.putExtra("action", 1);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Builds a two-part label: the number from AppUtils.formatCount in bold, 18dp and black,
     * followed by the suffix at 16dp. The number's spans are set before the suffix is appended,
     * and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over the appended text.
     */
    private SpannableStringBuilder formatCount(long count, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(AppUtils.formatCount(count));
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0,
                ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(18, true), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.black)),
                0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(text);
        // The suffix span starts where the formatted number ends; 12000 shows as "12K", offset 3.
        ssb.setSpan(new AbsoluteSizeSpan(16, true), AppUtils.formatCount(count).length(),
                ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Handles both follow and unfollow responses; the action was picked from isFriend at click
     * time, so success only has to flip that flag.
     */
    private class FollowUnfollowCallback extends BaseCallback<Object> {

        private ProfileFragment fragment;

        public FollowUnfollowCallback(Context context) {
            super(context);
            fragment = ProfileFragment.this;
        }

        @Override
        public void success(Object o) {
            // The flip happens even if the fragment is detached, so user stays in step with the
            // server for a later re-attach and for the event posted below.
            fragment.user.isFriend = !fragment.user.isFriend;
            if (fragment.isAdded()) {
                fragment.followButton.setEnabled(true);
                if (fragment.user.isFriend) {
                    fragment.followIcon.setText("\ue03d");
                    fragment.followIcon.setSelected(true);
                    fragment.followLabel.setText("Following");
                } else {
                    fragment.followIcon.setText("\ue009");
                    fragment.followIcon.setSelected(false);
                    fragment.followLabel.setText("Follow");
                }
            }
            // Posted whether or not the fragment is added, so other subscribers can update their
            // follow state for this user.
            EventBus.getDefault().post(new FollowStateEvent(fragment.user));
        }

        @Override
        public void failure(ErrorGson error, RetrofitError retrofitError) {
            // Detached fragments skip all UI work; otherwise the button is re-enabled and the
            // ErrorGson message is shown as a toast.
            if (fragment.isAdded()) {
                fragment.followButton.setEnabled(true);
                AppUtils.showToast(getContext(), error.errorMessage);
            }
        }
    }

    /**
     * Handles the profile fetch started by loadProfile, either from onCreate or from a retry
     * click.
     */
    private class GetProfileInfoCallback extends BaseCallback<UserGson> {
        private ProfileFragment fragment;

        public GetProfileInfoCallback(Context context) {
            super(context);
            fragment = ProfileFragment.this;
        }

        @Override
        public void success(UserGson user) {
            // Stored even when the fragment is not added, so onActivityCreated can render it once
            // the view exists.
            fragment.user = user;
            if (fragment.isAdded()) {
                fragment.showProfile();
                // When the loaded profile is the signed-in user's own, the is_author preference is
                // refreshed; apply() writes asynchronously.
                if (fragment.user.id.equals(getContext().getSharedPreferences("user_data_prefs",
                        Context.MODE_PRIVATE).getString("user_id", ""))) {
                    getContext().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
                            .edit().putBoolean("is_author", fragment.user.isAuthor).apply();
                }
            }
        }

        @Override
        public void failure(ErrorGson error, RetrofitError retrofitError) {
            if (fragment.isAdded()) {
                // Recorded for onActivityCreated. The retry view and message appear only when no
                // user is held; otherwise the existing profile stays on screen and only the
                // spinner is hidden.
                fragment.loadFailed = true;
                if (fragment.getView() != null) {
                    if (fragment.user == null) {
                        fragment.retryView.setVisibility(View.VISIBLE);
                        fragment.errorView.setText(error.errorMessage);
                    }
                    fragment.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadProfile() {
        if (apiClient == null)
            apiClient = new BackendClient("https://backend.example/api/v1");
        // Each call sends the current userToken, which may be empty, and creates a new callback
        // bound to this fragment.
        apiClient.userService.getProfileById(userToken, userId, new GetProfileInfoCallback(getActivity()));
    }

    public void onEventMainThread(UpdateAccessTokenEvent event) {
        // Only the token used by later requests changes; nothing is fetched again.
        userToken = AppUtils.buildAuthToken(event.accessToken);
    }

    public void onEventMainThread(UpdateUserDataEvent event) {
        // user is null until the profile has loaded, when only an id was passed in.
        if (user != null && user.id.equals(event.user.id)) {
            // Merges into the existing object, so every holder of this instance sees the change,
            // then redraws.
            user.updateFrom(event.user);
            showProfile();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed fragment and go on delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
