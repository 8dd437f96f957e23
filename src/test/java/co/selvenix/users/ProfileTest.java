/*
 * Checks the profile screen as a user row opens it, with another user's profile viewed by a
 * freshly logged-in user. The first test loads the profile and follows its controls: the follow
 * button, the website link, and the followers and following counts, each of which opens a list.
 * Expected values come straight from the backend through Ui rather than being hard-coded. The
 * second test opens a profile that cannot load and checks that an edit event for a different user
 * raises nothing in a handler.
 */
package co.selvenix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ui.AppUtils;
import app.ui.ProfileActivity;
import app.ui.ToolbarBaseActivity;
import app.ui.UsersListFragment;

import co.selvenix.HandlerFailures;
import co.selvenix.R;
import co.selvenix.TestBackend;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.fragments.users.ProfileFragment;
import co.selvenix.models.UserGson;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A profile as a user row opens it: the stand-in's profile, follow, the website link, and the
 * followers and following lists.
 */
@RunWith(RobolectricTestRunner.class)
public final class ProfileTest {

    /**
     * Stops the backend after each test so state such as the follow change below does not carry
     * over.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void profileFollowWebsiteAndLists() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // A real password login yields a fresh token, which is then stored as user 4's session
        // with login method 3.
        String bob = Ui.login("bob", "bob-pass");
        Ui.signIn(app, "4", bob, 3);
        JsonObject inkwell = Ui.api("GET", "/users/2", bob).getAsJsonObject();
        // The profile arrives both by id and as full JSON, as a user row sends it.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)
                .putExtra("id", "2").putExtra("user", inkwell.toString())).setup().get();
        final View profile = Ui.fragment(activity, ProfileFragment.class).getView();
        // The layout turns visible only once the profile is shown, so the checks below do not read
        // placeholder text.
        Ui.waitFor("the profile", () -> profile.findViewById(R.id.profile_layout).getVisibility() == View.VISIBLE);
        assertEquals(inkwell.get("name").getAsString(), text(profile, R.id.user_name));
        // The count is shown as the number followed by " Followers"; for a count of 12 the label
        // reads "12 Followers".
        assertEquals(inkwell.get("followers_count").getAsLong() + " Followers", text(profile, R.id.user_followers_count));

        // Bob follows Inkwell already: the button unfollows.
        assertEquals("Following", text(profile, R.id.follow_label));
        profile.findViewById(R.id.user_follow_button).performClick();
        // The label change is awaited before asking the backend, so the unfollow request has gone
        // through by then.
        Ui.waitFor("the unfollow", () -> text(profile, R.id.follow_label).equals("Follow"));
        assertEquals(false, Ui.api("GET", "/users/2", bob).getAsJsonObject().get("is_friend").getAsBoolean());

        profile.findViewById(R.id.user_website).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The link opens as an ACTION_VIEW of the exact website string from the user's JSON.
        assertEquals(inkwell.get("website").getAsString(), website.getDataString());

        // The followers list, then the following list, each in ToolbarBaseActivity.
        int[] counts = {R.id.user_followers_count, R.id.user_following_count};
        // Parallel to counts: the followers count opens /followers, and the following count opens
        // /friends.
        String[] paths = {"/users/2/followers", "/users/2/friends"};
        for (int i = 0; i < 2; i++) {
            profile.findViewById(counts[i]).performClick();
            Intent listIntent = shadowOf(activity).getNextStartedActivity();
            // The started intent is built into its own activity, since Robolectric does not launch
            // started activities by itself.
            ToolbarBaseActivity lists = Robolectric.buildActivity(ToolbarBaseActivity.class, listIntent).setup().get();
            final RecyclerView list = (RecyclerView) Ui.fragment(lists, UsersListFragment.class).getView().findViewById(R.id.list);
            final List<String> expected = Ui.names(paths[i], bob);
            // A non-empty list is required; otherwise an empty adapter would match zero names and
            // the test would prove nothing.
            assertTrue(expected.size() > 0);
            Ui.waitFor(paths[i], () -> list.getAdapter().getItemCount() == expected.size());
            // rowTexts lays the list out, so the names must match in order as well as in number.
            assertEquals(expected, Ui.rowTexts(list, R.id.text_user_display_name));
        }
    }

    @Test
    public void profileOpenedByIdAndNotLoadedTakesNoEditOfAUser() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        String bob = Ui.login("bob", "bob-pass");
        Ui.signIn(app, "4", bob, 3);
        // User 4's own data is fetched before the backend is cut off; it serves as the payload of
        // the edit event.
        UserGson edited = AppUtils.parseUser(Ui.api("GET", "/users/4", bob).toString());
        TestBackend.cutOff();
        // Opened by id alone, with no user extra, and the backend is cut off, so the profile has
        // no loaded user.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("id", "2")).setup().get();
        Ui.fragment(activity, ProfileFragment.class);

        HandlerFailures failures = HandlerFailures.listen();
        // The event is for user 4 while the profile shows id 2, and the profile has no user yet;
        // handling it must not throw.
        EventBus.getDefault().post(new UpdateUserDataEvent(edited));
        // Comparing the string form with "[]" makes a failing run print whatever was recorded.
        assertEquals("[]", failures.thrown.toString());
    }

    /**
     * Reads the text of a child TextView; an id of any other view type throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
