/*
 * Shows the favorite posts in a RecyclerView, loading them in batches from the feed loader as the
 * list scrolls. onActivityCreated counts the favorites and loads the first batch.
 * PostsScrollListener then calls loadPosts until its count reaches postCount. EventBus events keep
 * the list current: a favorite toggle inserts a post at the top or removes it, and a swipe event
 * replaces the whole list and scrolls to a position. Tapping an item opens PostsSwipeActivity with
 * the current list.
 */
package app.ui;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.R;
import co.selvenix.events.FavoriteStateEvent;
import co.selvenix.events.SwipeFavoritePostsEvent;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;

public final class PostsFragment extends Fragment implements AuthorsAdapter.OnItemClickListener {
	
	/**
	 * Shared with the adapter, so in-place changes followed by notifyDataSetChanged reach the
	 * view.
	 */
	private ArrayList<Post> posts = new ArrayList<Post>();
	/**
	 * Number of favorite posts in the database, counted in onActivityCreated. PostsScrollListener
	 * stops loading once its count reaches this value.
	 */
	long postCount = 0;
	
	private LinearLayoutManager layoutManager;
	private PostsAdapter adapter;
	
	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events are received for the whole
		// fragment lifetime.
		EventBus.getDefault().register(this);
	}
	
	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		
		// Top padding is the sum of both dimensions, so the first item starts that far down; for
		// example, 24 px and 56 px give 80 px.
		final int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_top_padding);
		final int tabHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height );
		recyclerView.setPadding(recyclerView.getPaddingLeft(), (toolbarHeight + tabHeight), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
		
		// The getDrawable overload that takes a Theme exists only from API 21; older versions use
		// the overload without one.
		if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			recyclerView.addItemDecoration(new DividerDecoration(this.getActivity().getResources().getDrawable(R.drawable.recycler_list_divider, this.getActivity().getApplication().getTheme())));
		} else {
			recyclerView.addItemDecoration(new DividerDecoration(this.getActivity().getResources().getDrawable(R.drawable.recycler_list_divider)));
		}
		
		emptyView = rootView.findViewById(R.id.empty_view);
		
		return rootView;
	}
	
	@Override public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Created before the first load so that loadPosts can notify it of the new items.
		adapter = new PostsAdapter(this.getActivity(), posts, 2);
		
		// Counting favorites and loading the first batch happen only while the fragment holds no
		// posts: on first creation, and in the new instance made when the screen is recreated.
		if (posts.isEmpty()) {
			// Counts posts whose IsFavorite property equals true, giving the upper bound for
			// paging.
			final QueryBuilder<Post> favoriteQuery = ((ComicklyApplication) this.getActivity().getApplicationContext()).daoSession.postDao.queryBuilder();
			postCount = favoriteQuery.where(new WhereCondition.PropertyCondition(PostDao.Properties.IsFavorite, "=?", true)).buildCount().count();
			loadPosts(0);
		}
		
		recyclerView.setAdapter(adapter);
		adapter.itemClickListener = this;
		// The scroll listener uses the layout manager to decide when to request the next batch
		// through loadPosts.
		recyclerView.setOnScrollListener(new PostsScrollListener(this, this.layoutManager));
		updateEmptyView();
	}
	
	/**
	 * Appends whatever the feed loader returns for reloadCount (0 for the first batch) to the
	 * shared list. The adapter check matters only if this runs before onActivityCreated creates
	 * it.
	 */
	final void loadPosts(int reloadCount) {
		posts.addAll(PostFeeds.FeedLoader.loadFavoritePosts(this.getActivity().getApplicationContext(), reloadCount));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override public final void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	public final void onEventMainThread(final FavoriteStateEvent event) {
		final Post changedPost = event.post;
		
		// A newly favorited post goes to the top. An unfavorited one is removed by equals, so
		// nothing changes if it is not in the list.
		if (changedPost.isFavorite) {
			posts.add(0, changedPost); adapter.notifyDataSetChanged();
		} else {
			posts.remove(changedPost); adapter.notifyDataSetChanged();
		}
		updateEmptyView();
	}
	
	
	/**
	 * Replaces the list with the event's posts and scrolls to event.position.
	 */
	public final void onEventMainThread(final SwipeFavoritePostsEvent event) {
		posts.clear();
		posts.addAll(event.posts);
		this.adapter.notifyDataSetChanged();
		this.layoutManager.scrollToPosition(event.position);
		updateEmptyView();
	}
	
	

	/**
	 * Sends the whole current list, source 1 and the tapped index to PostsSwipeActivity. The list
	 * travels as a Serializable extra, so every Post must be serializable.
	 */
	@Override public final void onItemClick(int position) {
		final Intent intent = new Intent(this.getActivity(), PostsSwipeActivity.class);
		intent.putExtra("posts", posts);
		intent.putExtra("source", 1);
		intent.putExtra("currentPost", position);
		
		startActivity(intent);
	}
	
	
	
	private RecyclerView recyclerView;
	private View emptyView;
	/**
	 * Shows the empty view whenever the list has no posts. Runs after the initial load and after
	 * each event.
	 */
	private void updateEmptyView() {
		if (posts == null || posts.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
