/*
 * Profile screen with a tabbed ViewPager whose pages depend on the user JSON from the intent. The
 * JSON is parsed once in onCreate to set the title and hasFeed. hasFeed must be set before the
 * adapter is attached, because getCount, getItem and getPageTitle read it. Without JSON, hasFeed
 * stays false and the title is left as it was.
 */
package app.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import co.selvenix.R;
import co.selvenix.fragments.posts.UserLikedPostsFragment;
import co.selvenix.fragments.posts.UserPostsFragment;
import co.selvenix.fragments.users.ProfileFragment;
import co.selvenix.models.UserGson;

/**
 * A user's profile, with the posts of the user's feed (for users who have one) and the posts the
 * user liked as further tabs. Started with the extras "id" and "user" (the user as JSON, may be
 * absent); a notification also puts its "type".
 */
public final class ProfileActivity extends BaseActivity {
    private String userId;
    private String userJson;
    private boolean hasFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userId = getIntent().getStringExtra("id");
        userJson = getIntent().getStringExtra("user");
        // Missing or empty JSON skips parsing and leaves hasFeed false, so the screen shows two
        // tabs.
        if (userJson != null && !userJson.isEmpty()) {
            UserGson user = AppUtils.parseUser(userJson);
            // A parse that yields null also leaves the feed tab out.
            hasFeed = user != null && user.hasFeed;
            if (user != null) {
                // Falls back to the username when the display name is null or empty.
                getSupportActionBar().setTitle(user.name != null && !user.name.isEmpty() ? user.name : user.username);
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The profile, then the feed's posts when the user has a feed, then the liked posts.
     */
    final class ProfilePagerAdapter extends FragmentPagerAdapter {

        ProfilePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Example: with hasFeed, positions 0, 1 and 2 give profile, posts and likes; without
            // it, 0 and 1 give profile and likes, because position 1 falls through to the liked
            // posts.
            if (position == 0) {
                return ProfileFragment.newInstance(userId, userJson);
            }
            if (position == 1 && hasFeed) {
                return UserPostsFragment.newInstance(userJson, 0);
            }
            return UserLikedPostsFragment.newInstance(userId, 0);
        }

        @Override
        public int getCount() {
            // Must agree with getItem and getPageTitle, which both send any position past the feed
            // to the likes.
            return hasFeed ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.profile_tab);
            }
            // Same branching as getItem, so each tab's title names the page it shows.
            return getString(position == 1 && hasFeed ? R.string.posts_tab : R.string.likes_tab);
        }
    }
}
