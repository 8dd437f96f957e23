/*
 * Shows one author's posts in a refreshable list. The posts come from the local database when it
 * already holds rows for that author; otherwise a background feed task fetches them. onCreate
 * loads the author and counts its stored posts, and onCreateView builds the list and refresh
 * views. onActivityCreated needs both of these: it picks the source, wires the adapter and the
 * scroll, refresh and click listeners, and sets the activity title. One posts list is prepended by
 * the fetch task, appended by loadMore and replaced by swipe events, and each change is followed
 * by an adapter notification.
 */
package app.ui;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.R;
import co.selvenix.events.RefreshFeedEvent;
import co.selvenix.events.SwipeAuthorPostsEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AuthorPostsFragment extends Fragment implements AuthorsAdapter.OnItemClickListener {

    /**
     * The host activity shows the author's name as its title.
     */
    public interface TitleListener {
        void setTitle(String title);
    }

    /**
     * Loaded in onCreate. Its name sets the title and is the key for fetch errors.
     */
    AuthorRecord author;
    private PostsAdapter adapter;
    private TitleListener callbacks;
    private LinearLayoutManager layoutManager;
    LoadAuthorPostsTask loadTask;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * The list handed to the adapter. Every change here must be followed by a matching adapter
     * notify call.
     */
    private ArrayList<Post> posts = new ArrayList<>();
    private Long authorId = 0L;
    /**
     * Stored post rows for this author, counted once in onCreate. Zero sends the first load to the
     * network instead of the database.
     */
    long postCount = 0;
    ProgressListener listener;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Feed fetch for the author passed to execute. It reaches the outer fragment's views through
     * the fragment field.
     */
    public final class LoadAuthorPostsTask extends FeedFetchTask {
        private AuthorPostsFragment fragment;

        @Override // android.os.AsyncTask
        protected final void onCancelled(Object obj) {
            // After cancel, AsyncTask calls onCancelled with the result instead of onPostExecute,
            // so fetched posts still get the base handling and a refresh event.
            List resultList = (List) obj;
            super.onResultsReady(resultList);
            if (resultList != null) {
                EventBus.getDefault().post(new RefreshFeedEvent());
            }
        }

        public LoadAuthorPostsTask(Context context) {
            super(context);
            this.fragment = AuthorPostsFragment.this;
        }

        @Override // FeedFetchTask, android.os.AsyncTask
        protected final void onPreExecute() {
            super.onPreExecute();
            // The spinner shows only over an empty list. With posts already visible, the swipe
            // indicator marks progress instead.
            if (this.fragment.posts.size() == 0) {
                this.fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override // FeedFetchTask
        protected final void onResultsReady(List<Post> list) {
            super.onResultsReady(list);
            if (list != null) {
                EventBus.getDefault().post(new RefreshFeedEvent());
            }
        }

        @Override // FeedFetchTask
        public final void onErrors(HashMap<String, Integer> hashMap) {
            // Codes are keyed by author name. For example, 102 gives "Sync error in\nName no
            // connection", while 500 gives "Sync error in\nName error code:500".
            int errorCode = hashMap.get(this.fragment.author.name).intValue();
            String message = "Sync error in\n" + this.fragment.author.name;
            if (errorCode == 102) {
                message = message.concat(" no connection");
            } else {
                message = message.concat(" error code:" + errorCode);
            }
            Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_LONG).show();
        }

        @Override // FeedFetchTask
        public final void onPostsLoaded(List<Post> list) {
            // Guarded because the view may not exist when the task finishes.
            if (this.fragment.progressBar != null) {
                this.fragment.progressBar.setVisibility(View.GONE);
            }
            if (list != null) {
                EventBus.getDefault().post(new RefreshFeedEvent());
            }
            // Prepend the new posts and stop the refresh indicator
            if (this.fragment.posts != null && list != null) {
                this.fragment.posts.addAll(0, list);
                if (this.fragment.adapter != null) {
                    this.fragment.adapter.notifyItemRangeInserted(0, list.size());
                }
            }
            if (this.fragment.swipeRefresh != null && this.fragment.swipeRefresh.isRefreshing()) {
                this.fragment.swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The instance, its posts and loadTask survive activity recreation, and onCreate does not
        // run again then.
        setRetainInstance(true);
        EventBus.getDefault().register(this);
        // getLong returns 0 when the "authorId" argument is missing.
        this.authorId = Long.valueOf(getArguments().getLong("authorId"));
        this.author = ((ComicklyApplication) getActivity().getApplicationContext()).daoSession.authorDao.load(this.authorId);
        PostDao postDao = ((ComicklyApplication) getActivity().getApplicationContext()).daoSession.postDao;
        QueryBuilder<Post> queryBuilder = postDao.queryBuilder();
        // Counts rows whose AuthorId equals authorId, without loading them.
        this.postCount = queryBuilder.where(new WhereCondition.PropertyCondition(PostDao.Properties.AuthorId, "=?", this.authorId)).buildCount().count();
    }

    @Override // android.support.v4.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity lacks either interface, the catch leaves that field null.
            this.listener = (ProgressListener) activity;
            this.callbacks = (TitleListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_author_posts, viewGroup, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.list);
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Pushes the first row below the action bar. For example, a 56px bar plus an 8px margin
        // gives 64px of top padding.
        int topPadding = AppUtils.getActionBarHeight(getActivity()) + getResources().getDimensionPixelSize(R.dimen.list_top_margin);
        int paddingLeft = this.recyclerView.getPaddingLeft();
        int paddingRight = this.recyclerView.getPaddingRight();
        int paddingBottom = this.recyclerView.getPaddingBottom();
        this.recyclerView.setPadding(paddingLeft, topPadding, paddingRight, paddingBottom);
        if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.recycler_list_divider, getActivity().getApplication().getTheme());
            this.recyclerView.addItemDecoration(new DividerDecoration(drawable));
        } else {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.recycler_list_divider);
            this.recyclerView.addItemDecoration(new DividerDecoration(drawable));
        }
        this.swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark, R.color.primary, R.color.primary_dark);
        // The refresh indicator comes to rest at twice the action bar height, below the bar.
        this.swipeRefresh.setProgressViewOffset(false, 0, AppUtils.getActionBarHeight(getActivity()) * 2);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar);
        return inflate;
    }

    @Override // android.support.v4.app.Fragment
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.adapter = new PostsAdapter(getActivity(), this.posts, 3);
        // A null bundle means first creation, so exactly one initial load starts.
        if (bundle == null) {
            // An empty database goes to the network; otherwise the first database batch is read
            // from offset 0.
            if (this.postCount == 0) {
                this.loadTask = new LoadAuthorPostsTask(getActivity().getApplicationContext());
                this.loadTask.execute(new AuthorRecord[]{this.author});
            } else {
                loadMore(0);
            }
        } else if (this.loadTask != null && this.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            this.swipeRefresh.post(new RefreshIndicatorRunnable(this));
        }
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.itemClickListener = this;
        this.recyclerView.setOnScrollListener(new ScrollLoadListener(this, this.layoutManager, AppUtils.getActionBarHeight(getActivity())));
        this.swipeRefresh.setOnRefreshListener(new PostsRefreshListener(this));
        // callbacks is set in onAttach only when the activity implements TitleListener; otherwise
        // this call throws.
        this.callbacks.setTitle(this.author.name);
    }

    /**
     * Appends database posts starting at offset i; the adapter is told of the rows this batch
     * added, for example (40, 12) for a short second batch.
     */
    final void loadMore(int i) {
        // Callers must pass the current list size, since rows are appended but reported as
        // inserted at i.
        List<Post> batch = PostFeeds.FeedLoader.loadPosts(getActivity().getApplicationContext(), this.authorId.longValue(), i);
        this.posts.addAll(batch);
        if (this.adapter != null) {
            this.adapter.notifyItemRangeInserted(i, batch.size());
        }
    }

    /**
     * EventBus delivers this on the main thread. The list is replaced with the swipe screen's
     * posts, and the view scrolls to its position.
     */
    public final void onEventMainThread(SwipeAuthorPostsEvent swipeAuthorPostsEvent) {
        this.posts.clear();
        this.posts.addAll(swipeAuthorPostsEvent.posts);
        this.adapter.notifyDataSetChanged();
        this.layoutManager.scrollToPosition(swipeAuthorPostsEvent.position);
    }

    @Override // android.support.v4.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.loadTask != null) {
            // cancel(false) does not interrupt the background work; results still arrive through
            // onCancelled.
            this.loadTask.cancel(false);
        }
    }

    @Override // AuthorsAdapter.OnItemClickListener
    public final void onItemClick(int i) {
        Intent intent = new Intent(getActivity(), PostsSwipeActivity.class);
        // The whole list goes to the swipe screen, with the tapped index as currentPost.
        intent.putExtra("posts", this.posts);
        intent.putExtra("source", 2);
        intent.putExtra("currentPost", i);
        startActivity(intent);
    }

    @Override // android.support.v4.app.Fragment
    public final void onDetach() {
        super.onDetach();
        // The retained instance outlives the activity, so these references are dropped here.
        this.listener = null;
        this.callbacks = null;
    }
}
