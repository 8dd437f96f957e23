/*
 * Opens NewHomeActivity under Robolectric, goes to the users tab through the My Comickly button,
 * and checks each list against the names Ui.names gives for the same query: followers order for
 * Top, join date for New and q=pan for search. A follow is checked on both sides, by the row
 * button's state and by the backend's is_friend for user 4. Search goes through an intent the home
 * activity records, which is then used to build FragmentHostActivity by hand.
 */
package co.selvenix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import app.ui.FragmentHostActivity;
import app.ui.UserSearchFragment;
import app.ui.UsersHomeFragment;
import app.ui.UsersNewListFragment;
import app.ui.UsersTopListFragment;

import co.selvenix.R;
import co.selvenix.TestBackend;
import co.selvenix.activities.NewHomeActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The users tab of the new home: the Top and New lists page by page, follow from a row, and a
 * search opening the search list.
 */
@RunWith(RobolectricTestRunner.class)
public final class UsersHomeTest {

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void topAndNewListsFollowAndSearch() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Ui.signIn(app, "1", "alice-token", 3);
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // UsersHomeFragment must exist before its pager and search view are used below.
        home.findViewById(R.id.btn_my_comickly).performClick();
        UsersHomeFragment usersHome = Ui.fragment(home, UsersHomeFragment.class);

        // Top: the first page, then the next one from its cursor once the list reaches its end.
        UsersTopListFragment top = Ui.fragment(home, UsersTopListFragment.class);
        final RecyclerView topList = (RecyclerView) top.getView().findViewById(R.id.list);
        // The leading minus asks for descending order, so the expectation lists the most followed
        // users first.
        final List<String> mostFollowed = Ui.names("/users?order_by=-followers_count", "alice-token");
        Ui.waitFor("both pages of Top", () -> {
            // The row texts read here are discarded; only the adapter count decides the condition.
            Ui.rowTexts(topList, R.id.text_user_display_name);
            return topList.getAdapter().getItemCount() == mostFollowed.size();
        });
        assertEquals(mostFollowed, Ui.rowTexts(topList, R.id.text_user_display_name));

        // Follow from Bob's row.
        final View followButton = topList.getChildAt(mostFollowed.indexOf("Bob Lind")).findViewById(R.id.btn_follow);
        followButton.performClick();
        // Both states are required, so a button that is selected but still disabled does not yet
        // count.
        Ui.waitFor("the follow", () -> followButton.isSelected() && followButton.isEnabled());
        // User 4 is the id used with bob's token in UserPostsTest, so this reads Alice's follow of
        // Bob from the backend.
        assertTrue(Ui.api("GET", "/users/4", "alice-token").getAsJsonObject().get("is_friend").getAsBoolean());

        ((ViewPager) usersHome.getView().findViewById(R.id.pager)).setCurrentItem(1);
        UsersNewListFragment newest = Ui.fragment(home, UsersNewListFragment.class);
        final RecyclerView newList = (RecyclerView) newest.getView().findViewById(R.id.list);
        // The minus sign again means descending, so the expectation lists the newest members
        // first.
        final List<String> latest = Ui.names("/users?order_by=-date_joined", "alice-token");
        Ui.waitFor("New", () -> {
            Ui.rowTexts(newList, R.id.text_user_display_name);
            return newList.getAdapter().getItemCount() == latest.size();
        });
        assertEquals(latest, Ui.rowTexts(newList, R.id.text_user_display_name));

        // Search: two letters are refused, three open the search list.
        SearchView search = (SearchView) usersHome.getView().findViewById(R.id.search_view);
        // With submit set to true, setQuery fires the query-submit listener at once.
        search.setQuery("pa", true);
        assertEquals("Your search query must be greater than 3 characters", ShadowToast.getTextOfLatestToast());
        search.setQuery("pan", true);
        // The accepted query only records an intent. The host activity is built from it by hand on
        // the next line.
        Intent searchIntent = shadowOf(home).getNextStartedActivity();
        // getIntExtra returns the default -1 when the extra is missing, which fails against 11.
        assertEquals(11, searchIntent.getIntExtra("fragment_id", -1));
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, searchIntent).setup().get();
        UserSearchFragment results = Ui.fragment(host, UserSearchFragment.class);
        final RecyclerView found = (RecyclerView) results.getView().findViewById(R.id.list);
        // "pan" is the same three letters typed into the search view.
        final List<String> matching = Ui.names("/users?q=pan", "alice-token");
        Ui.waitFor("the search results", () -> found.getAdapter().getItemCount() == matching.size());
        assertEquals(matching, Ui.rowTexts(found, R.id.text_user_display_name));
        // The action bar title is the query text itself.
        assertEquals("pan", host.getSupportActionBar().getTitle());
    }
}
