/*
 * Shows the posts one user has liked as a paged list, built through newInstance, which stores the
 * user id and top padding as arguments. onCreate fetches the first page; with an empty cursor,
 * that stamps latestCursor and lastGoodCursor with the current UTC time. reload asks for posts
 * newer than latestCursor and advances it right away. GetLatestLikedPostsCallback keeps that
 * advance on success and rolls it back on failure. Page requests use userPostsCallback, while
 * reloads use a new GetLatestLikedPostsCallback each time.
 */
package co.selvenix.fragments.posts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.events.LoadMorePostsEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.PostsListGson;

import app.ui.AppUtils;

import retrofit.RetrofitError;

public class UserLikedPostsFragment extends BasePostsFragment {

    /**
     * The time reload asks for posts newer than; it is set on a first-page fetch and advanced by
     * each reload.
     */
    private String latestCursor;
    /**
     * The value latestCursor falls back to when a reload fails.
     */
    private String lastGoodCursor;
    private String userId;
    private int paddingTop;

    public static UserLikedPostsFragment newInstance(String userId, int padding_top) {
        UserLikedPostsFragment fragment = new UserLikedPostsFragment();
        Bundle args = new Bundle();
        args.putString("id", userId);
        args.putInt("padding_top", padding_top);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.userId = getArguments().getString("id");
        this.paddingTop = getArguments().getInt("padding_top");
        fetchPosts(this.cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.users_liked_fragment, container, false);
        // This calls super.initViews directly, so the override below is not run from here; both
        // paths set the same padding.
        this.listPaddingTop = this.paddingTop;
        super.initViews(view);
        return view;
    }

    @Override
    public final void initViews(View view) {
        this.listPaddingTop = this.paddingTop;
        super.initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.postsAdapter = new NewPostsAdapter(getActivity(), AppUtils.getDisplayMetrics(getActivity()), 2, this.posts, this.userId);
        this.recyclerView.setAdapter(this.postsAdapter);
        this.postsAdapter.fragment = this;
        this.scrollListener = new ScrollLoadListener(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // Chooses between content, retry and spinner from what the fetch in onCreate has left by
        // this point.
        if (this.posts.size() != 0) {
            showContent();
        } else if (this.loadFailed) {
            this.retryView.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void loadPosts(String cursor) {
        loadLikedPosts(cursor);
    }

    @Override
    public final void reload() {
        // This fetches posts newer than latestCursor and then moves latestCursor to now. On failure
        // the callback restores lastGoodCursor, so the next reload covers the same span again.
        this.postsService.getLatestUserLikedPosts(this.userToken, this.userId, this.latestCursor, new GetLatestLikedPostsCallback(getActivity()));
        this.latestCursor = AppUtils.getUtcTimestamp();
    }

    @Override
    public final void updateLoadingState() {
        if (this.swipeRefresh.isRefreshing()) {
            this.swipeRefresh.setRefreshing(false);
        }
        // The empty text is hidden once any post exists.
        if (this.posts.size() != 0) {
            this.emptyText.setVisibility(View.GONE);
        }
        this.loadMoreProgress.setVisibility(View.GONE);
        this.scrollListener.loading = false;
    }

    private void loadLikedPosts(String cursor) {
        // An empty cursor means a first page. Both cursors get the same timestamp, so the first
        // reload asks for posts newer than this load.
        if (cursor.isEmpty()) {
            String utcTime = AppUtils.getUtcTimestamp();
            this.latestCursor = utcTime;
            this.lastGoodCursor = utcTime;
        }
        this.postsService.getUserLikedPosts(this.userToken, this.userId, cursor, this.userPostsCallback);
    }

    @Override
    public final void loadMore(LoadMorePostsEvent event) {
        // Only page 2 events apply here. Each one sends a request for the current cursor, with no
        // check of scrollListener.loading.
        if (event.page == 2) {
            this.pendingLoadMore = true;
            loadLikedPosts(this.cursor);
        }
    }

    @Override
    public final int getSource() {
        // Source 2 matches the page number handled in loadMore.
        return 2;
    }

    public class GetLatestLikedPostsCallback extends GetLatestPostsCallback {

        public GetLatestLikedPostsCallback(Context context) {
            super(context);
        }

        @Override
        public void success(PostsListGson postsListGson) {
            super.success(postsListGson);
            // A successful reload makes the advanced latestCursor the new fallback.
            UserLikedPostsFragment.this.lastGoodCursor = UserLikedPostsFragment.this.latestCursor;
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
            super.failure(errorGson, retrofitError);
            // Restores the last good cursor, so the next reload asks for the same span again.
            UserLikedPostsFragment.this.latestCursor = UserLikedPostsFragment.this.lastGoodCursor;
        }
    }
}
