/*
 * Pager screen built from intent extras: the posts and the user JSON are read in onCreate before
 * the adapter is attached, since every page is built from them. Each PhotoViewerFragment gets its
 * own post and the same user JSON. The result is sent from finish, so it goes out only when the
 * user leaves and not on recreation.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import co.selvenix.R;
import co.selvenix.RssPost;
import co.selvenix.events.SwipeRssPostsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Pages through a user's feed posts, one PhotoViewerFragment each, from the tapped one. Started
 * with the extras "posts" (the list), "currentPost" (its position) and "user" (the user as JSON);
 * on leaving, SwipeRssPostsEvent tells the list where the pages stopped.
 */
public final class RssPostsSwipeActivity extends BaseActivity {
    private ArrayList<RssPost> posts;
    private String userJson;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_posts_swipe);
        posts = getIntent().getParcelableArrayListExtra("posts");
        userJson = getIntent().getStringExtra("user");
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        // After recreation the pager restores its own page, so the start position applies only to
        // a first launch.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra("currentPost", 0));
        }
    }

    @Override
    public void finish() {
        // Posted before super.finish(), while the pager still holds the page being shown; the
        // event carries the same list that came in.
        EventBus.getDefault().post(new SwipeRssPostsEvent(pager.getCurrentItem(), posts));
        super.finish();
    }

    /**
     * One page per post, with the arguments PhotoViewerFragment reads: "post" and "user".
     */
    final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may rebuild pages after destroying them, so each page gets
            // its data only through arguments, which survive that.
            PhotoViewerFragment fragment = new PhotoViewerFragment();
            Bundle args = new Bundle();
            args.putParcelable("post", posts.get(position));
            args.putString("user", userJson);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return posts.size();
        }
    }
}
