/*
 * Shows the stored posts of followed authors, paged by offset into the posts list, and refreshes
 * them from the network. onCreateView sets up the list, scroll paging through ListScrollListener,
 * pull-to-refresh and the error view, then loads the first page. A refresh runs a FeedFetchTask
 * over the followed authors. When that task reports loaded posts the list is rebuilt from storage,
 * and its errors name the failing feeds. RefreshFeedEvent rebuilds the list, and
 * SwipeFeedPostsEvent replaces it with posts and a position from the swipe viewer.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selvenix.Post;
import co.selvenix.R;
import co.selvenix.events.RefreshFeedEvent;
import co.selvenix.events.SwipeFeedPostsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The old home's first tab: the stored posts of every followed author, newest first, 40 at a
 * time. Pulling down fetches the followed authors' feeds; a feed that fails shows an error that is
 * tapped to try again.
 */
public final class HomeFeedFragment extends Fragment implements AuthorsAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * How many posts the feed holds; paging stops there.
     */
    int totalPages;
    View errorView;
    SwipeRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Cleared and refilled in place, never replaced, and every change is followed by an adapter
     * notify call.
     */
    private final ArrayList<Post> posts = new ArrayList<>();
    private PostsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The running or last refresh, kept so that a second pull doesn't start a parallel fetch and
     * so that onDestroy can cancel it.
     */
    private FeedTask feedTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_feed, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getDrawable(R.drawable.recycler_list_divider)));
        adapter = new PostsAdapter(getActivity(), posts, 1);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ListScrollListener(this, layoutManager));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.primary, R.color.primary_dark);
        refreshLayout.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        errorView = view.findViewById(R.id.error_text);
        errorView.setOnClickListener(new RefreshClickListener(this));
        // Must come after adapter and emptyView are set, since loadPage updates both.
        showFirstPage();
        return view;
    }

    /**
     * Reads the feed again from its first page.
     */
    private void showFirstPage() {
        posts.clear();
        // Counted before the first page loads, so paging has its limit from the start.
        totalPages = (int) PostFeeds.FeedLoader.countFeedPosts(getActivity());
        loadPage(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the page of stored posts that starts at offset.
     */
    final void loadPage(int offset) {
        List<Post> page = PostFeeds.FeedLoader.loadFeedPosts(getActivity(), offset);
        posts.addAll(page);
        // offset must equal the list size before the add, or the notified range won't match where
        // the rows went. With 40 posts shown, offset 40 and a page of 40 insert rows 40 to 79.
        adapter.notifyItemRangeInserted(offset, page.size());
        // Recomputed after every page, so the empty view shows only while the whole list is empty.
        emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Hides any earlier error before retrying; onErrors shows it again if a feed still fails.
        errorView.setVisibility(View.GONE);
        reloadFeed(this);
    }

    /**
     * Fetches the followed authors' feeds, unless a fetch is already running, and then shows the
     * feed again.
     */
    static void reloadFeed(HomeFeedFragment fragment) {
        // A new task starts only when none exists or the last one has FINISHED. A pull during a
        // fetch just waits for that fetch to end.
        if (fragment.feedTask == null || fragment.feedTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
            List<AuthorRecord> authors = FollowedAuthorsHelper.loadFollowedAuthors(fragment.getActivity());
            fragment.feedTask = fragment.new FeedTask();
            // The followed authors are read once here, so an author followed during the fetch
            // waits for the next refresh.
            fragment.feedTask.execute(authors.toArray(new AuthorRecord[authors.size()]));
        }
    }

    public void onEventMainThread(RefreshFeedEvent event) {
        showFirstPage();
    }

    public void onEventMainThread(SwipeFeedPostsEvent event) {
        posts.clear();
        // Replaces the whole list with the event's posts, then scrolls to event.position.
        posts.addAll(event.posts);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(event.position);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), PostsSwipeActivity.class);
        // Sent as a Serializable ArrayList with source 0 and the tapped index, so the Post
        // elements must be serializable.
        intent.putExtra("posts", posts);
        intent.putExtra("source", 0);
        intent.putExtra("currentPost", position);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (feedTask != null) {
            // cancel(false) marks the task cancelled without interrupting its thread.
            feedTask.cancel(false);
        }
    }

    /**
     * Fetches the feeds; the feed is shown again when it ends, and failed authors are named in
     * the error view.
     */
    private final class FeedTask extends FeedFetchTask {
        FeedTask() {
            // Uses the application context, which outlives the fragment.
            super(getActivity().getApplicationContext());
        }

        @Override
        public void onErrors(HashMap<String, Integer> errors) {
            // The null check covers a report that arrives before onCreateView has set the view.
            if (errorView != null) {
                ((TextView) errorView).setText(getString(R.string.feed_sync_error, TextUtils.join(", ", errors.keySet())));
                errorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPostsLoaded(List<Post> list) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                // Reloads from storage starting at the first page, so the newly stored posts
                // appear in order and paging starts over.
                showFirstPage();
            }
        }
    }
}
