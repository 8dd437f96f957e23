/*
 * Checks two lists of users against the backend's data. The first is "My comics" on the home tab,
 * together with the name filter typed into the home fragment's search view. The second is the
 * users who like a post, shown in its own host activity. Expected names always come from Ui.names,
 * so each test waits until the adapter's count matches and then compares the laid-out rows in
 * order.
 */
package co.selvenix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import app.ui.ComicsFragment;
import app.ui.FragmentHostActivity;
import app.ui.HomeFragment;
import app.ui.LikesListFragment;

import co.selvenix.R;
import co.selvenix.TestBackend;
import co.selvenix.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "My comics" on the home tab with its name filter, and the users who like a post.
 */
@RunWith(RobolectricTestRunner.class)
public final class UserListsTest {

    /**
     * Stops the backend after each test so the next start begins fresh.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void myComicsAreFilteredByName() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Ui.signIn(app, "1", "alice-token", 3);
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        ComicsFragment comics = Ui.fragment(home, ComicsFragment.class);
        final RecyclerView list = (RecyclerView) comics.getView().findViewById(R.id.list);
        // The path already has a query, so Ui.names adds its cursor with "&". The parameters must
        // match the ones the app uses, or the expected order would differ.
        final List<String> followed = Ui.names(
                "/users/1/friends?include_feeds=True&order_by=-last_post_date&include_friends=True", "alice-token");
        // Requires followed users, so an empty list cannot pass the count check below vacuously.
        assertFalse(followed.isEmpty());
        Ui.waitFor("my comics", () -> list.getAdapter().getItemCount() == followed.size());
        assertEquals(followed, Ui.rowTexts(list, R.id.text_user_display_name));

        // A word of the name starting with the text keeps the row: "pr" keeps Panel Press.
        SearchView search = (SearchView) Ui.fragment(home, HomeFragment.class).getView().findViewById(R.id.search_view);
        // Passing false only sets the text without submitting, so the list filters as the user
        // types.
        search.setQuery("pr", false);
        List<String> kept = new ArrayList<>();
        for (String name : followed) {
            // A name is kept if any space-separated word starts with "pr", ignoring case. "Ada
            // Prim" gives "ada" and "prim", so it is kept, while "Sprout" gives "sprout" and is
            // dropped.
            for (String word : name.toLowerCase().split(" ")) {
                if (word.startsWith("pr")) {
                    kept.add(name);
                    // The break keeps a name from being added twice when several of its words
                    // match.
                    break;
                }
            }
        }
        // Waiting on the count and then comparing the rows also checks that the filter keeps the
        // original order.
        Ui.waitFor("the filter", () -> list.getAdapter().getItemCount() == kept.size());
        assertEquals(kept, Ui.rowTexts(list, R.id.text_user_display_name));
    }

    @Test
    public void likersOfAPost() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        String bob = Ui.login("bob", "bob-pass");
        Ui.signIn(app, "4", bob, 3);
        // As the post viewer opens it: FragmentHostActivity with fragment_id 5 and the post's id.
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_id", 5).putExtra("id", "2");
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        LikesListFragment likes = Ui.fragment(host, LikesListFragment.class);
        final RecyclerView list = (RecyclerView) likes.getView().findViewById(R.id.list);
        final List<String> likers = Ui.names("/posts/2/likes", bob);
        // At least two likers are needed for the comparison to check the order as well as the
        // content.
        assertTrue(likers.size() > 1);
        Ui.waitFor("the likers", () -> list.getAdapter().getItemCount() == likers.size());
        assertEquals(likers, Ui.rowTexts(list, R.id.text_user_display_name));
        // The host must take its toolbar title from the fragment it shows.
        assertEquals("Likes", host.getSupportActionBar().getTitle());
    }
}
