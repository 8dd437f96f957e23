/*
 * Shows a list's posts as swipeable pages and extends them on demand over EventBus, working with
 * the list screen that opened it. The extras are read once in onCreate. Reaching the last page
 * posts a request; the main-thread answer appends pages and notifies the adapter. loadingMore
 * blocks a second request while one is pending, and bus registration lasts from onCreate to
 * onDestroy.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import co.selvenix.R;
import co.selvenix.events.LoadMorePostsEvent;
import co.selvenix.events.ScrollToPositionEvent;
import co.selvenix.fragments.posts.PostViewFragment;
import co.selvenix.models.PostsListGson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * The post viewer: one PostViewFragment page per post of the list that opened it (extras "posts"
 * as JSON, "source" the list's id, "currentPost" the tapped position, "more_posts" whether the list
 * has more pages). On the last page it asks that list for more with LoadMorePostsEvent(source); the
 * list answers with a LoadMorePostsEvent carrying the new posts as JSON, none when there are no
 * more. On leaving, the list scrolls to the post shown last. The pages share the token and the
 * backend client kept here.
 */
public final class AppActivity extends BaseActivity {
    /** The Authorization value, or "" when signed out. */
    public String authToken;
    /** Created by the first page that needs it. */
    public BackendClient apiClient;

    /**
     * Backs the adapter with one page per entry; answers add to this same list.
     */
    private ArrayList<PostsListGson.PostGson> posts;
    /**
     * Sent with every request and with the closing scroll event, so the right list responds.
     */
    private int source;
    private boolean morePosts;
    /**
     * True from a request until its answer arrives; any answer that comes while this is false is
     * dropped.
     */
    private boolean loadingMore;
    private ViewPager pager;
    private PostsPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        String token = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
        // A stored "abc" becomes "Token abc"; an empty token stays empty, which marks a signed-out
        // user.
        authToken = token.isEmpty() ? token : AppUtils.buildAuthToken(token);

        posts = parsePosts(getIntent().getStringExtra("posts"));
        source = getIntent().getIntExtra("source", 0);
        morePosts = getIntent().getBooleanExtra("more_posts", false);
        // Registered before the first request is posted, so the answer cannot be missed.
        EventBus.getDefault().register(this);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PostsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new PageChangeListener());
        int current = getIntent().getIntExtra("currentPost", 0);
        pager.setCurrentItem(current);
        // Also checks the opening page, so opening on the last post asks for more at once.
        loadMoreIfLast(current);
    }

    private static ArrayList<PostsListGson.PostGson> parsePosts(String json) {
        ArrayList<PostsListGson.PostGson> list = json == null ? null
                : new Gson().<ArrayList<PostsListGson.PostGson>>fromJson(json,
                        new TypeToken<ArrayList<PostsListGson.PostGson>>() { }.getType());
        // Both a missing extra and the JSON text null give an empty list, never null.
        return list == null ? new ArrayList<PostsListGson.PostGson>() : list;
    }

    /**
     * Asks the list for its next page when position is the last page, once at a time, while the
     * list has more.
     */
    private void loadMoreIfLast(int position) {
        // With 20 posts, page 19 asks and page 18 doesn't. With no posts the bound is -1, so any
        // page asks.
        if (morePosts && !loadingMore && position >= posts.size() - 1) {
            loadingMore = true;
            EventBus.getDefault().post(new LoadMorePostsEvent(source));
        }
    }

    /**
     * The list's answer (an event without a page; the requests carry one): new posts become new
     * pages; an empty answer means the list has no more.
     */
    public void onEventMainThread(LoadMorePostsEvent event) {
        // The page check tells answers apart from requests, which this screen also receives
        // because it is subscribed.
        if (event.page != -1 || !loadingMore) {
            return;
        }
        loadingMore = false;
        ArrayList<PostsListGson.PostGson> more = parsePosts(event.lastPostId);
        // An empty answer ends paging: later page changes never ask again.
        if (more.isEmpty()) {
            morePosts = false;
            return;
        }
        posts.addAll(more);
        // morePosts stays true here, so reaching the new last page asks again.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false on a configuration change, so the list scrolls only when the viewer
        // really closes.
        if (isFinishing()) {
            EventBus.getDefault().post(new ScrollToPositionEvent(pager.getCurrentItem(), source));
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One page per post, built from the post's JSON.
     */
    final class PostsPagerAdapter extends FragmentStatePagerAdapter {
        PostsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its post as JSON written by a fresh Gson.
            return PostViewFragment.newInstance(new Gson().toJson(posts.get(position)));
        }

        @Override
        public int getCount() {
            return posts.size();
        }
    }

    /**
     * Reaching the last page asks for more.
     */
    final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Fires for every newly selected page, so each arrival at the last page can load more.
            loadMoreIfLast(position);
        }
    }
}
