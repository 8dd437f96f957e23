/*
 * Shows the post feed for userToken as a paged list, and shows an empty-feed view when there is no
 * token or a first load returns no posts. onCreate starts the first fetch unless the token is
 * empty. onActivityCreated wires the adapter and scroll listener, then picks a view from the state
 * that fetch has left. GetUserFeedCallback appends each page, advances the cursor, notifies the
 * adapter and answers any pending load-more event. A follow event sets needsRefresh so the next
 * reload restarts from an empty cursor; if the feed is empty, the restart happens at once.
 */
package co.selvenix.fragments.posts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.LoadMorePostsEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.PostsListGson;

import app.ui.AppUtils;
import app.ui.EmptyFeedClickListener;
import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public class UserFeedFragment extends BasePostsFragment {

    /**
     * True when there is no token, or when a load made while swipeRefresh was hidden returned no
     * results; showContent then also shows emptyView.
     */
    private boolean emptyFeed;
    private View emptyView;
    /**
     * Set by a follow event and cleared by either callback outcome; while true, reload clears and
     * refetches the whole feed.
     */
    private boolean needsRefresh;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no token no request is sent, so onActivityCreated shows the empty view instead of
        // the spinner.
        if (this.userToken.isEmpty()) {
            this.emptyFeed = true;
        } else {
            fetchPosts(this.cursor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.users_posts_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public final void initViews(View view) {
        // The list's top padding is the sum of the two dimensions, and it is set before
        // super.initViews runs.
        this.listPaddingTop = getResources().getDimensionPixelSize(R.dimen.baseline_grid) + getResources().getDimensionPixelSize(R.dimen.list_lib_y);
        this.emptyView = view.findViewById(R.id.empty_feed_view);
        this.emptyView.setOnClickListener(new EmptyFeedClickListener(this));
        super.initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.postsAdapter = new NewPostsAdapter(getActivity(), AppUtils.getDisplayMetrics(getActivity()), this.posts);
        this.recyclerView.setAdapter(this.postsAdapter);
        this.postsAdapter.fragment = this;
        this.scrollListener = new ScrollLoadListener(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // The fetch from onCreate may finish before this point. Posts already present show
        // content; a failure shows retry; an empty feed shows only the empty view with
        // swipeRefresh hidden; otherwise the spinner stays until the callback.
        if (this.posts.size() != 0) {
            super.showContent();
            if (this.emptyFeed) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else if (this.loadFailed) {
            this.retryView.setVisibility(View.VISIBLE);
        } else if (this.emptyFeed) {
            super.showContent();
            if (this.emptyFeed) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
            this.swipeRefresh.setVisibility(View.GONE);
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void loadPosts(String cursor) {
        this.postsService.getFeedPosts(this.userToken, cursor, new GetUserFeedCallback(getActivity()));
    }

    @Override
    public final void reload() {
        // After a follow, a full reload from an empty cursor replaces the request for posts newer
        // than the first one; so does a refresh of a list with no first post.
        if (this.needsRefresh || this.posts.isEmpty()) {
            resetFeed();
        } else {
            // The first post's create date is the lower bound.
            this.postsService.getLatestFeedPosts(this.userToken, ((PostsListGson.PostGson) this.posts.get(0)).createDate, this.latestPostsCallback);
        }
    }

    @Override
    public final void updateLoadingState() {
        // Clears all three loading indicators and resets scrollListener.loading so that scrolling
        // or a load-more event can start another page.
        if (this.swipeRefresh.isRefreshing()) {
            this.swipeRefresh.setRefreshing(false);
        }
        this.loadMoreProgress.setVisibility(View.GONE);
        this.scrollListener.loading = false;
    }

    @Override
    public final void showContent() {
        super.showContent();
        // The empty view is drawn on top of whatever the base content shows.
        if (this.emptyFeed) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops every post and restarts from an empty cursor. Hiding swipeRefresh makes the callback
     * treat the answer as a first load: it sets emptyFeed on zero results and calls showContent.
     */
    private void resetFeed() {
        this.posts.clear();
        this.swipeRefresh.setVisibility(View.GONE);
        this.cursor = "";
        fetchPosts(this.cursor);
    }

    @Override
    public final void loadMore(LoadMorePostsEvent event) {
        // Events for other pages belong to other post lists. While the list's own next page is
        // loading, its answer serves the event too, so the same page is not fetched twice.
        if (event.page == 0) {
            this.pendingLoadMore = true;
            if (!this.scrollListener.loading) {
                this.scrollListener.loading = true;
                fetchPosts(this.cursor);
            }
        }
    }

    @Override
    public final int getSource() {
        // Source 0 matches the page number this fragment answers in loadMore.
        return 0;
    }

    @Override
    public void onEventMainThread(FollowStateEvent event) {
        super.onEventMainThread(event);
        // Only events with isFriend true matter here.
        if (event.user.isFriend) {
            if (this.emptyFeed) {
                this.emptyView.setVisibility(View.GONE);
                this.emptyFeed = false;
                resetFeed();
                return;
            }
            this.needsRefresh = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Stores the first post's createDate under latest_post_create_date in user_data_prefs, but
        // only if there are posts.
        if (!(this.posts == null || this.posts.size() <= 0)) {
            getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putString("latest_post_create_date", ((PostsListGson.PostGson) this.posts.get(0)).createDate).apply();
        }
        super.onDestroyView();
    }

    private class GetUserFeedCallback extends GetUserPostsCallback {
        /**
         * The enclosing fragment, captured once when the callback is built.
         */
        private UserFeedFragment owner;

        public GetUserFeedCallback(Context context) {
            super(context);
            this.owner = UserFeedFragment.this;
        }

        @Override
        public void success(PostsListGson postsListGson) {
            // An answer that arrives after the fragment is detached is dropped entirely.
            if (this.owner.isAdded()) {
                this.owner.needsRefresh = false;
                this.owner.postsList = postsListGson;
                this.owner.cursor = this.owner.postsList.cursor;
                this.owner.posts.addAll(this.owner.postsList.results);
                // The data is kept even without a view, and onActivityCreated shows it later; the
                // view updates below need a view to exist.
                if (this.owner.getView() != null) {
                    this.owner.updateLoadingState();
                    if (this.owner.pendingLoadMore) {
                        // Carries this page's results as JSON to whatever raised the load-more
                        // event.
                        EventBus.getDefault().post(new LoadMorePostsEvent(AppUtils.toJson(this.owner.postsList.results)));
                        this.owner.pendingLoadMore = false;
                    }
                    // A hidden swipeRefresh marks a first or reset load, the only case that can
                    // set emptyFeed.
                    if (this.owner.swipeRefresh.getVisibility() != View.VISIBLE) {
                        if (this.owner.postsList.results.size() == 0) {
                            this.owner.emptyFeed = true;
                        }
                        this.owner.showContent();
                    }
                    if (this.owner.postsAdapter != null) {
                        // The size is taken after addAll, so the new rows start at the old size:
                        // with 20 earlier posts and 10 results, the call gets (20, 10).
                        int size = this.owner.posts.size();
                        int addedCount = this.owner.postsList.results.size();
                        this.owner.postsAdapter.notifyItemRangeInserted(size - addedCount, addedCount);
                    }
                }
            }
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
            if (this.owner.isAdded()) {
                this.owner.needsRefresh = false;
                this.owner.loadFailed = true;
                // The retry view and error text appear only when there are no posts to show.
                if (this.owner.posts.size() == 0 && this.owner.getView() != null) {
                    if (this.owner.retryView != null) {
                        this.owner.retryView.setVisibility(View.VISIBLE);
                    }
                    this.owner.errorText.setText(errorGson.errorMessage);
                    this.owner.progressBar.setVisibility(View.GONE);
                    this.owner.updateLoadingState();
                }
                if (this.owner.pendingLoadMore) {
                    // An event with no results still answers a pending load-more after a failure.
                    EventBus.getDefault().post(new LoadMorePostsEvent());
                    this.owner.pendingLoadMore = false;
                }
            }
        }
    }
}
