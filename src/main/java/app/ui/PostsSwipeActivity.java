/*
 * ViewPager host over a parcelled list of posts taken from the starting intent. Each page is built
 * on demand by PostPagerAdapter from the shared posts list, which picks a web page fragment or an
 * image fragment per post. While the activity exists it listens on the default EventBus, so
 * favourite changes made in a page replace the stored post. When it finishes for good, onDestroy
 * posts one event matching source, with the current page and the posts, so the opening list can
 * resync.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import co.selvenix.Post;
import co.selvenix.R;
import co.selvenix.events.FavoriteStateEvent;
import co.selvenix.events.SwipeAuthorPostsEvent;
import co.selvenix.events.SwipeFavoritePostsEvent;
import co.selvenix.events.SwipeFeedPostsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Pages through the posts of a list, one post a page: its image (ComicPageFragment) or, for a
 * post that opens in the web, its page (PostDetailFragment). Extras: "posts", "currentPost" (the
 * first page shown) and "source", the list that opened it: 0 the old home's feed, 1 favourites,
 * 2 an author's posts. On leaving, that list gets the posts (favourites, those still favourites)
 * and the last page shown.
 */
public final class PostsSwipeActivity extends BaseActivity {
    private ArrayList<Post> posts;
    private int source;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_swipe);
        // Read before the adapter is attached, since getCount and getItem read this list.
        posts = getIntent().getParcelableArrayListExtra("posts");
        source = getIntent().getIntExtra("source", 0);
        pager = (ViewPager) findViewById(R.id.posts_pager);
        pager.setAdapter(new PostPagerAdapter(getSupportFragmentManager()));
        // After recreation the pager restores its own page, so the start position is applied only
        // on a first launch.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra("currentPost", 0));
        }
        // Unregistered in onDestroy, so events arrive only while this instance exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the pages' posts in step when one of them becomes a favourite or stops being one.
     */
    public void onEventMainThread(FavoriteStateEvent event) {
        // indexOf relies on Post.equals; a post that is not in this list is ignored.
        int index = posts.indexOf(event.post);
        if (index >= 0) {
            posts.set(index, event.post);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // isFinishing() tells leaving the screen apart from a destroy for recreation, where no
        // result is sent.
        if (isFinishing()) {
            int position = pager.getCurrentItem();
            switch (source) {
                case 0:
                    EventBus.getDefault().post(new SwipeFeedPostsEvent(position, posts));
                    break;
                case 1:
                    // Example: with posts A (favourite), B (unfavourited while paging) and C
                    // (favourite), the favourites list gets A and C.
                    ArrayList<Post> favourites = new ArrayList<>();
                    for (Post post : posts) {
                        // Boolean.TRUE.equals treats a null flag as not a favourite.
                        if (Boolean.TRUE.equals(post.isFavorite)) {
                            favourites.add(post);
                        }
                    }
                    EventBus.getDefault().post(new SwipeFavoritePostsEvent(position, favourites));
                    break;
                case 2:
                    EventBus.getDefault().post(new SwipeAuthorPostsEvent(position, posts));
                    break;
            }
        }
    }

    /**
     * One fragment per post, given the post as its "post" argument.
     */
    private final class PostPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved
         * state, which keeps long lists light.
         */
        PostPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Post post = posts.get(position);
            // A null openInWeb also counts as false and gets the image page.
            Fragment fragment = Boolean.TRUE.equals(post.openInWeb) ? new PostDetailFragment() : new ComicPageFragment();
            Bundle args = new Bundle();
            args.putParcelable("post", post);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return posts.size();
        }
    }
}
