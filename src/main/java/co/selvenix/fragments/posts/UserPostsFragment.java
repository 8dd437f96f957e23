/*
 * Fills a user's post list from three sources in order: a profile request to the backend, then a
 * check of the local feed record and the stored post count, then either a direct database read or
 * a sync task that reads the database when it finishes. Posts build up in one list used by the
 * adapter, the scroll listener and the swipe screen's return event, and each read appends from the
 * list's current size. The static helpers give the outside listeners and tasks access to private
 * fields. The EventBus registration lasts from onCreate to onDestroy.
 */
package co.selvenix.fragments.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.RssPost;
import co.selvenix.RssPostDao;
import co.selvenix.events.SwipeRssPostsEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.UserGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.AuthorsAdapter;
import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.DividerDecoration;
import app.ui.FeedRecord;
import app.ui.ComicklyApplication;
import app.ui.RssPostLoader;
import app.ui.RssPostsSwipeActivity;
import app.ui.AppConstants;
import app.ui.OverflowMenuController;
import app.ui.UserFeedFetchTask;
import app.ui.UserPostsAdapter;
import app.ui.UserPostsRefreshListener;
import app.ui.UserPostsScrollListener;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * Shows a user's RSS posts from the local database. The profile is fetched first, then posts are
 * read directly or synced before reading.
 */
public class UserPostsFragment extends Fragment implements AuthorsAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Built in onActivityCreated over the posts list, so new rows appear by appending to posts and
     * notifying the adapter.
     */
    private UserPostsAdapter adapter;
    /**
     * Top padding taken from the arguments and applied to the list in onCreateView.
     */
    private int paddingTop;
    /**
     * This user's feed record, looked up after the profile loads; its lastSyncTime decides whether
     * the stored posts are used as they are.
     */
    private FeedRecord profileRecord;
    private RecyclerView postsList;
    /**
     * Never reassigned, because the adapter is given this instance; it is cleared and refilled
     * instead.
     */
    private ArrayList<RssPost> posts = new ArrayList();
    private ProgressBar loadingBar;
    /**
     * Shown together with errorText when the profile request fails; a click on it hides it and
     * requests the profile again.
     */
    public View retryView;
    public TextView errorText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set when a sync starts; onDestroy cancels it if one exists.
     */
    private SyncRssPostsTask syncTask;
    private long timestamp = 0L;
    private LinearLayoutManager layoutManager;
    /**
     * Authorization value for backend calls, built in onCreate from the stored token.
     */
    private String userToken;
    /**
     * Parsed from the arguments, then replaced by the fetched profile; its id keys both the
     * request and the database query.
     */
    private UserGson user;
    /**
     * Set to true by a failed profile request; nothing in this class sets it back.
     */
    public boolean hasError;
    /**
     * These static helpers let code outside the class read and set private fields.
     */
    public static long defaultTimestamp() {
        // Always 0, the value the timestamp field starts with.
        return 0;
    }

    /**
     * Returns the task it stores, so a caller can assign and use it in one expression.
     */
    public static SyncRssPostsTask setSyncTask(UserPostsFragment fragment, SyncRssPostsTask task) {
        fragment.syncTask = task;
        return task;
    }

    public static UserGson getUser(UserPostsFragment fragment) {
        return fragment.user;
    }

    public static FeedRecord setProfileRecord(UserPostsFragment fragment, FeedRecord record) {
        fragment.profileRecord = record;
        return record;
    }

    /**
     * Called by the scroll listener and by the sync task; offset is where the new rows start.
     */
    public static void loadPostsFrom(UserPostsFragment fragment, int offset) {
        fragment.loadPosts(offset);
    }

    public static FeedRecord getProfileRecord(UserPostsFragment fragment) {
        return fragment.profileRecord;
    }

    public static SyncRssPostsTask getSyncTask(UserPostsFragment fragment) {
        return fragment.syncTask;
    }

    /**
     * The refresh indicator is stopped only when the layout exists and is refreshing.
     */
    public static void stopRefresh(UserPostsFragment fragment) {
        // The same check loadPosts makes at its end.
        if(fragment.swipeRefresh != null && fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * The user JSON is stored under "user" and the top padding under "padding_top". Both are read
     * in onCreate.
     */
    public static UserPostsFragment newInstance(String user_json, int padding_top) {
        UserPostsFragment fragment = new UserPostsFragment();
        Bundle args = new Bundle();
        args.putString("user", user_json);
        args.putInt("padding_top", padding_top);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the call on EventBus in onDestroy, so it spans view
        // re-creation.
        EventBus.getDefault().register(this);
        String userJson = this.getArguments().getString("user");
        // getInt gives 0 when the argument is absent.
        this.paddingTop = this.getArguments().getInt("padding_top");
        // The parsed user is needed right away, because loadProfile in onActivityCreated uses its
        // id.
        this.user = AppUtils.parseUser(userJson);
        // An empty stored token is used as it is. Only a non-empty token goes through
        // AppUtils.buildAuthToken.
        if(this.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "").isEmpty()) {
            this.userToken = this.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
        } else {
            this.userToken = AppUtils.buildAuthToken(this.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_posts_fragment, container, false);
        this.postsList = (RecyclerView)root.findViewById(R.id.user_post_list);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.postsList.setLayoutManager(this.layoutManager);
        // Only the top padding is replaced; the other sides keep the layout's values.
        this.postsList.setPadding(this.postsList.getPaddingLeft(), paddingTop, this.postsList.getPaddingRight(), this.postsList.getPaddingBottom());
        // The theme-aware getDrawable overload exists from Lollipop on. Older versions use the
        // one-argument form.
        if(AppUtils.isApiLevelAtLeast(VERSION_CODES.LOLLIPOP)) {
            this.postsList.addItemDecoration(new DividerDecoration(this.getActivity().getResources().getDrawable(R.drawable.recycler_list_divider, this.getActivity().getApplication().getTheme())));
        } else {
            this.postsList.addItemDecoration(new DividerDecoration(this.getActivity().getResources().getDrawable(R.drawable.recycler_list_divider)));
        }

        this.swipeRefresh = (SwipeRefreshLayout)root.findViewById(R.id.user_posts_refresh);
        // Four colors cycle while refreshing, alternating the two theme colors.
        this.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.primary, R.color.primary_dark);
        // The refresh indicator comes down to twice the action bar height.
        this.swipeRefresh.setProgressViewOffset(false, 0, AppUtils.getActionBarHeight(this.getActivity()) * 2);
        this.loadingBar = (ProgressBar)root.findViewById(R.id.public_progress_bar);
        this.retryView = root.findViewById(R.id.retry_view);
        this.errorText = (TextView)root.findViewById(R.id.error_view_text);
        // The fragment handles its own retry clicks in onClick.
        this.retryView.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.retry_view:
                // The error view is hidden and the spinner shown before the new request, so a
                // second failure can show the error again.
                this.retryView.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.VISIBLE);
                this.loadProfile();
            // Falling through to default does nothing, so other ids are ignored.
            default:
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile request starts before the adapter exists, which is why loadPosts checks the
        // adapter for null.
        this.loadProfile();
        this.adapter = new UserPostsAdapter(this.getActivity(), this.posts, this.user);
        this.postsList.setAdapter(this.adapter);
        this.adapter.fragment = this;
        // The scroll listener pages in more stored posts by calling loadPostsFrom with the row
        // count.
        this.postsList.addOnScrollListener(new UserPostsScrollListener(this, this.layoutManager));
        this.swipeRefresh.setOnRefreshListener(new UserPostsRefreshListener(this));
    }

    @Override
    public final void onItemClick(int position) {
        Intent intent = new Intent(this.getActivity(), RssPostsSwipeActivity.class);
        // The whole list goes to the swipe screen with the tapped position. It comes back through
        // SwipeRssPostsEvent.
        intent.putExtra("posts", this.posts);
        // currentPost is the tapped row's index in the posts list.
        intent.putExtra("currentPost", position);
        intent.putExtra("user", AppUtils.userToJson(this.user));
        this.startActivity(intent);
    }

    private void loadProfile() {
        // A new client is built for every profile request, including each retry.
        BackendClient apiClient = new BackendClient("https://backend.example/api/v1");
        BackendUserService backend = apiClient.userService;
        UserPostsFragment.GetProfileInfoCallback callback = this.new GetProfileInfoCallback(this.getActivity());
        // The callback gets the activity as context and checks isAdded before it touches the
        // fragment's views.
        backend.getProfileById(this.userToken, this.user.id, callback);
    }

    private void loadPosts(int offset) {
        // Hidden on every read, even an empty one, because any read ends the first load.
        this.loadingBar.setVisibility(View.GONE);
        // Offset is the number of posts already shown, so only later posts are appended.
        List<RssPost> posts = RssPostLoader.loadUserPosts(this.getActivity().getApplicationContext(), this.user.id, offset);
        // An empty batch leaves the list unchanged and announces zero rows.
        this.posts.addAll(posts);
        if(this.adapter != null) {
            // Only the rows this batch added are announced, for example (40, 12) for a short
            // second batch.
            this.adapter.notifyItemRangeInserted(offset, posts.size());
        }

        // A pull-to-refresh that ended in this read stops its indicator here.
        if(this.swipeRefresh != null && this.swipeRefresh.isRefreshing()) {
            this.swipeRefresh.setRefreshing(false);
        }

    }

    public void onEventMainThread(SwipeRssPostsEvent event) {
        // The list is replaced with the swipe screen's posts, then scrolled to the position
        // reached there.
        this.posts.clear();
        this.posts.addAll(event.posts);
        // The whole data set is reported changed, since any row may differ after the list is
        // replaced.
        this.adapter.notifyDataSetChanged();
        this.layoutManager.scrollToPosition(event.position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; swipe-screen events are no longer received after this.
        EventBus.getDefault().unregister(this);
        if(this.syncTask != null) {
            // With false, a running sync is not interrupted.
            this.syncTask.cancel(false);
        }

    }

    /**
     * Inner callback whose owner is the enclosing fragment; success chooses between reading stored
     * posts and starting a sync.
     */
    private class GetProfileInfoCallback extends BaseCallback<UserGson> {
        private UserPostsFragment owner;

        public GetProfileInfoCallback(Context context) {
            super(context);
            this.owner = UserPostsFragment.this;
        }

        @Override
        public void success(UserGson user) {
            // The user is stored before the isAdded check, so a detached fragment still keeps the
            // newer profile.
            this.owner.user = user;
            if(this.owner.isAdded()) {
                // A null record, meaning no saved feed for this user, leads to a sync below.
                this.owner.profileRecord = OverflowMenuController.findUserFeed(this.owner.getActivity(), this.owner.user.id);
                RssPostDao postDao = ((ComicklyApplication)this.owner.getActivity().getApplicationContext().getApplicationContext()).daoSession.rssPostDao;
                QueryBuilder<RssPost> queryBuilder = postDao.queryBuilder();
                Property userIdProperty = RssPostDao.Properties.UserId;
                String userId = this.owner.user.id;
                // Counts stored posts whose UserId equals this user's id.
                long postsFromUser = queryBuilder.where(new WhereCondition.PropertyCondition(userIdProperty, "=?", userId)).buildCount().count();
                // stored posts are shown only when the feed record is still current and the database has posts of this user
                if(this.owner.profileRecord != null && !AppUtils.hasElapsed(this.owner.profileRecord.lastSyncTime, AppConstants.syncPeriod) && postsFromUser != 0L) {
                    // Example: a record synced within the sync period with 25 stored posts reads
                    // from posts.size(), which is 0 on the first load; a record past the period,
                    // or 0 stored posts, starts a sync instead.
                    this.owner.loadPosts(this.owner.posts.size());
                } else {
                    // The task gets the application context rather than the activity.
                    this.owner.syncTask = this.owner.new SyncRssPostsTask(this.owner.getActivity().getApplicationContext());
                    // The task is given the freshly fetched user, not the one parsed from the
                    // arguments.
                    this.owner.syncTask.execute(new UserGson[]{this.owner.user});
                }
            }

        }

        @Override
        public void failure(ErrorGson error, RetrofitError exception) {
            // A detached fragment ignores the failure entirely, so hasError stays unchanged.
            if(this.owner.isAdded()) {
                this.owner.hasError = true;
                // getView is null before onCreateView and after the view is destroyed, when the
                // error views can't be touched.
                if(this.owner.getView() != null) {
                    this.owner.retryView.setVisibility(View.VISIBLE);
                    this.owner.errorText.setText(error.errorMessage);
                    this.owner.loadingBar.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Syncs the user's feed through UserFeedFetchTask; its hooks update this fragment's views, and
     * when it finishes it reads the new posts from the database.
     */
    public final class SyncRssPostsTask extends UserFeedFetchTask {
        private UserPostsFragment owner;

        public SyncRssPostsTask(Context context) {
            super(context);
            this.owner = UserPostsFragment.this;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The loading bar appears only when nothing is shown yet.
            if(this.owner.posts.size() == 0) {
                this.owner.loadingBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected final void onResultsReady(List<RssPost> result) {
            // Only passes the results to the base class; the shown list is filled from the
            // database in onFinished.
            super.onResultsReady(result);
        }

        @Override
        protected final void onCancelled(Object result) {
            super.onResultsReady((List)result);
        }

        @Override
        public final void onErrors(HashMap<String, Integer> result) {
            // Error codes are keyed by user name. Code 102 reads as no connection; any other code
            // is shown as a number.
            int error = result.get(UserPostsFragment.getUser(this.owner).name);
            // The user's name goes on the second line of the toast, after the fixed first line.
            String message = "Sync error in\n" + UserPostsFragment.getUser(this.owner).name;
            if(error == 102) {
                message = message + " no connection";
            } else {
                // Example: code 7 gives the name followed by " error code:7", while code 102 gives
                // the name followed by " no connection".
                message = message + " error code:" + error;
            }

            Toast.makeText(this.owner.getActivity(), message, Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onFinished() {
            // After a sync, posts are read from the database starting after those already shown.
            UserPostsFragment.loadPostsFrom(this.owner, this.owner.posts.size());
        }
    }
}
