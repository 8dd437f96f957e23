/*
 * Shared base for fragments that show a paged, swipe-refreshable list of posts. Subclasses supply
 * the source id and implement loadPosts, loadMore, reload and updateLoadingState; this class
 * builds the views, owns the posts list and holds two network callbacks. fetchPosts lazily creates
 * the client, service and callbacks before delegating to loadPosts, so those fields are set
 * whenever loadPosts runs. GetUserPostsCallback appends a page and advances cursor,
 * GetLatestPostsCallback prepends newer posts, and both mark loadFailed on error. EventBus
 * handlers keep like, comment, user and follow data in the list in step with changes made on other
 * screens.
 */
package co.selvenix.fragments.posts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.adapters.NewPostsAdapter;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.LoadMorePostsEvent;
import co.selvenix.events.ScrollToPositionEvent;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.events.UpdateCommentCountEvent;
import co.selvenix.events.UpdateLikeCountEvent;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.PostsListGson;
import co.selvenix.web.BackendPostsService;
import co.selvenix.web.BaseCallback;

import java.util.ArrayList;

import app.ui.BackendClient;
import app.ui.AppActivity;
import app.ui.AppUtils;
import app.ui.AuthorsAdapter.OnItemClickListener;
import app.ui.DividerDecoration;
import app.ui.EndlessScrollListener;
import de.greenrobot.event.EventBus;
import app.ui.RefreshListener;

import retrofit.RetrofitError;

public abstract class BasePostsFragment extends Fragment implements
        View.OnClickListener, OnItemClickListener {
    public BackendPostsService postsService;
    public BackendClient apiClient;
    public GetUserPostsCallback userPostsCallback;
    public GetLatestPostsCallback latestPostsCallback;
    public LinearLayoutManager layoutManager;
    public ScrollLoadListener scrollListener;
    /**
     * Raw list whose elements every handler casts to PostsListGson.PostGson; adapter notifications
     * use indexes into it, so it must only change together with a matching notify call.
     */
    public ArrayList posts = new ArrayList();
    /**
     * Last page received by GetUserPostsCallback; null until the first success, yet onLoadMore and
     * onItemClick read its more flag without a check.
     */
    public PostsListGson postsList;
    public NewPostsAdapter postsAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ProgressBar loadMoreProgress;
    public View retryView;
    public TextView errorText;
    /**
     * Set by both callbacks on failure and never cleared in this class.
     */
    public boolean loadFailed;
    /**
     * When set, the next user-posts response is forwarded as a LoadMorePostsEvent and the flag is
     * cleared, on success or failure alike.
     */
    public boolean pendingLoadMore;
    /**
     * Paging cursor from the last response; it starts empty for the first page and is reused by
     * retry and scroll loading.
     */
    public String cursor = "";
    public TextView emptyText;
    /**
     * Read only in initViews, so a subclass must set it before calling that method.
     */
    public int listPaddingTop;
    public String userToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here but unregistered in onDestroyView, so the handlers below only run while
        // this fragment is registered.
        EventBus.getDefault().register(this);

        // An empty stored token is kept as the empty string; only a non-empty one is passed
        // through buildAuthToken.
        if (getActivity().getSharedPreferences("user_data_prefs",
                Context.MODE_PRIVATE).getString("user_token", "").isEmpty()) {
            userToken = getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
        } else
            userToken = AppUtils.buildAuthToken(getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));
    }

    /**
     * Must be called with a layout holding every id looked up here, before showContent, onClick or
     * a callback touches these view fields.
     */
    public void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), listPaddingTop,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        // From Lollipop on, the themed getDrawable overload is used; older API levels take the
        // single-argument form.
        if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            recyclerView.addItemDecoration(new DividerDecoration(getActivity().getResources().getDrawable(
                    R.drawable.list_divider, getActivity().getApplication().getTheme())));
        } else {
            recyclerView.addItemDecoration(new DividerDecoration(getActivity().getResources().getDrawable(
                    R.drawable.list_divider)));
        }

        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.cyan, R.color.blue, R.color.cyan);
        // The spinner's end offset is the action bar height plus the xxlarge and xlarge
        // dimensions, all in pixels.
        swipeRefresh.setProgressViewOffset(false, 0, AppUtils.getActionBarHeight(getActivity()) + getResources().
                getDimensionPixelSize(R.dimen.xxlarge) + getResources().getDimensionPixelSize(R.dimen.xlarge));
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        loadMoreProgress = (ProgressBar) contentView.findViewById(R.id.load_more_progress);

        retryView = contentView.findViewById(R.id.retry_layout);
        errorText = (TextView) contentView.findViewById(R.id.error_text);
        retryView.setOnClickListener(this);
        emptyText = (TextView) contentView.findViewById(R.id.empty_text);
    }

    public void showContent() {
        progressBar.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        // The empty message is only ever shown here, never hidden, and only if the layout provides
        // it.
        if (emptyText != null && posts.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retry reuses the current cursor, so the same page that failed is requested again.
            case R.id.retry_layout:
                retryView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                fetchPosts(cursor);
        }
    }

    public abstract int getSource();

    public abstract void loadMore(LoadMorePostsEvent event);

    public abstract void loadPosts(String cursor);

    public abstract void updateLoadingState();

    @Override
    public final void onItemClick(int i) {
        // While show_nsfw is off, a tap on an nsfw post only switches the preference on and
        // redraws that row; the next tap opens it.
        if (((PostsListGson.PostGson) posts.get(i)).nsfw &&
                (!getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE)
                        .getBoolean("show_nsfw", false))) {
            getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("show_nsfw", true).apply();
            postsAdapter.notifyItemChanged(i);
            Toast.makeText(getActivity(), getString(R.string.nsfw_toast_message), Toast.LENGTH_SHORT).show();
        } else {
            // The whole list goes as JSON with the tapped index and source, so the opened screen
            // can page through the same posts and tag its events with this source.
            Intent i1 = new Intent(getActivity(), AppActivity.class);
            i1.putExtra("posts", AppUtils.toJson(posts));
            i1.putExtra("source", getSource());
            i1.putExtra("currentPost", i);
            i1.putExtra("more_posts", postsList.more);
            startActivity(i1);
        }
    }

    public final void fetchPosts(String cursor) {
        if (apiClient == null) {
            apiClient = new BackendClient("https://backend.example/api/v1");
            postsService = apiClient.postsService;
            userPostsCallback = new GetUserPostsCallback(getActivity());
            latestPostsCallback = new GetLatestPostsCallback(getActivity());
        }

        loadPosts(cursor);
    }

    public final class ScrollLoadListener extends EndlessScrollListener {
        public ScrollLoadListener(LinearLayoutManager l) {
            super(l);
        }

        @Override
        public final void onLoadMore(int current_page) {
            // Loads the next page only while the server reported more; the spinner is then hidden
            // by the subclass's updateLoadingState.
            if (postsList.more) {
                loadMoreProgress.setVisibility(View.VISIBLE);
                fetchPosts(cursor);
            } else {
                // With no more pages, the inherited loading flag is cleared so the listener is not
                // left waiting on a request that was never sent.
                loading = false;
            }
        }
    }

    public void onEventMainThread(UpdateCommentCountEvent event) {
        int i;
        // indexOfPost gives a negative index for posts not in this list; the row is redrawn only
        // when the count actually changed.
        if ((i = AppUtils.indexOfPost(posts, event.postId)) >= 0) {
            PostsListGson.PostGson p = (PostsListGson.PostGson) posts.get(i);
            if (p.commentsCount != event.commentCount) {
                p.commentsCount = event.commentCount;
                postsAdapter.notifyItemChanged(i);
            }
        }
    }

    public void onEventMainThread(UpdateLikeCountEvent event) {
        int i;
        // Events whose position matches this fragment's source are skipped; otherwise the liked
        // flag is toggled rather than set, and the count is taken from the event.
        if (event.position != getSource() &&
                (i = AppUtils.indexOfPost(posts, event.postId)) >= 0) {
            PostsListGson.PostGson p = (PostsListGson.PostGson) posts.get(i);
            p.userHasLiked = !p.userHasLiked;
            p.likesCount = event.likeCount;
            postsAdapter.notifyItemChanged(i);
        }
    }

    public void onEventMainThread(LoadMorePostsEvent event) {
        loadMore(event);
    }

    public void onEventMainThread(ScrollToPositionEvent event) {
        // Only the fragment whose source equals the event's offset scrolls.
        if (event.offset == getSource())
            layoutManager.scrollToPosition(event.position);
    }

    public void onEventMainThread(UpdateAccessTokenEvent event) {
        userToken = AppUtils.buildAuthToken(event.accessToken);
    }

    public void onEventMainThread(UpdateUserDataEvent event) {
        // Every post by that user is updated in place; no adapter notification is sent here.
        for (int i = 0; i < posts.size(); i++) {
            if (((PostsListGson.PostGson) posts.get(i)).user.id.equals(event.user.id)) {
                ((PostsListGson.PostGson) posts.get(i)).user.updateFrom(event.user);
            }
        }
    }

    public void onEventMainThread(FollowStateEvent event) {
        AppUtils.updateFriendStatus(posts, event.user);
    }


    public class GetUserPostsCallback extends BaseCallback<PostsListGson> {
        public GetUserPostsCallback(Context context) {
            super(context);
        }

        @Override
        public void success(PostsListGson postsList) {
            // Returns early once the fragment is detached, before any state is touched.
            if (!isAdded()) return;
            BasePostsFragment.this.postsList = postsList;
            cursor = BasePostsFragment.this.postsList.cursor;
            posts.addAll(BasePostsFragment.this.postsList.results);

            // The page is stored before this check, so a fragment without a view still keeps the
            // data for when its view is rebuilt.
            if (getView() == null) return;

            updateLoadingState();

            if (pendingLoadMore) {
                EventBus.getDefault().post(new LoadMorePostsEvent(AppUtils.toJson(BasePostsFragment.this.postsList.results)));
                pendingLoadMore = false;
            }

            // The first successful page reveals the list in place of the progress or retry views.
            if (swipeRefresh.getVisibility() != View.VISIBLE) {
                showContent();
            }

            if (postsAdapter != null) {
                // Called after addAll, so the new rows start at the old size: with 20 old and 10
                // new posts it gets (20, 10).
                int added = BasePostsFragment.this.postsList.results.size();
                postsAdapter.notifyItemRangeInserted(posts.size() - added, added);
            }
        }

        @Override
        public void failure(ErrorGson e, RetrofitError error) {
            // loadFailed is set even without a view; view changes happen only when a view exists.
            if (!isAdded()) return;
            loadFailed = true;

            if (getView() != null) {
                // The retry view and message appear only when nothing has loaded yet; a failed
                // later page leaves the shown posts untouched.
                if (posts.size() == 0) {
                    if (retryView != null) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                    errorText.setText(e.errorMessage);
                    progressBar.setVisibility(View.GONE);
                }

                updateLoadingState();
            }

            if (pendingLoadMore) {
                // An event without posts tells the waiting receiver that this load ended in
                // failure.
                EventBus.getDefault().post(new LoadMorePostsEvent());
                pendingLoadMore = false;
            }
        }
    }

    public class GetLatestPostsCallback extends BaseCallback<PostsListGson> {
        public GetLatestPostsCallback(Context context) {
            super(context);
        }

        @Override
        public void success(PostsListGson postsList) {
            if (!isAdded()) return;
            // Newer posts go to the front; cursor and postsList are not changed, so paging
            // continues from the older end.
            posts.addAll(0, postsList.results);

            if (getView() == null) return;

            updateLoadingState();

            if (postsAdapter != null) {
                postsAdapter.notifyItemRangeInserted(0, postsList.results.size());
            }
        }

        @Override
        public void failure(ErrorGson e, RetrofitError error) {
            if (!isAdded()) return;
            loadFailed = true;
            if (getView() == null) return;

            updateLoadingState();
        }
    }

    @Override
    public void onDestroyView() {
        // drop the scroll listeners attached to the list
        recyclerView.clearOnScrollListeners();
        // After this, events no longer reach handlers that touch the list views and adapter.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public abstract void reload();
}
