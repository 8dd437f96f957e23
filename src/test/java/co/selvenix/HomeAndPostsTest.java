/*
 * Robolectric UI tests that launch the new home and the screens reached from a post with real
 * intents, drive them by clicks, and check the outcome on screen and through the test backend.
 * setUp starts TestBackend, signs alice in by writing her token and id into shared preferences,
 * and presets the is_data_migrated and sent_token_to_server flags. Every activity started through
 * start() is kept in controllers, and tearDown pauses, stops and destroys them before stopping the
 * server. Backend answers arrive on the main looper, so idle and await pump it, and call turns the
 * test's own requests into blocking ones.
 */
package co.selvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ui.AppActivity;
import app.ui.AppUtils;
import app.ui.BackendClient;
import app.ui.FragmentHostActivity;
import app.ui.HomeFragment;
import app.ui.ProfileActivity;
import app.ui.RatingDialogFragment;
import app.ui.SignInActivity;
import app.ui.SignInPromptFragment;
import app.ui.UpdateDialogFragment;
import app.ui.UsersHomeFragment;

import co.selvenix.activities.ComicklyActivity;
import co.selvenix.activities.NewHomeActivity;
import co.selvenix.activities.ViewSharedPostActivity;
import co.selvenix.events.FollowStateEvent;
import co.selvenix.events.UpdateCommentCountEvent;
import co.selvenix.events.UpdateLikeCountEvent;
import co.selvenix.events.UpdateUserDataEvent;
import co.selvenix.fragments.posts.CommentsFragment;
import co.selvenix.fragments.posts.UserFeedFragment;
import co.selvenix.fragments.users.SettingsFragment;
import co.selvenix.models.PostsListGson;
import co.selvenix.models.UserGson;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.PhotoView;

/**
 * The new home and everything reached from a post, started as the app starts them, against the
 * backend stand-in with its sample data: alice (token alice-token) follows inkwell and panelpress,
 * whose five posts make her feed, three a page.
 */
@RunWith(RobolectricTestRunner.class)
public final class HomeAndPostsTest {
    /**
     * Every activity a test starts is kept here, including ones built directly and added by hand,
     * so tearDown can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Used for the test's own backend calls, such as stored() and the follow changes.
     */
    private BackendClient client;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        client = new BackendClient("https://backend.example/api/v1");
        signIn("alice-token", "1");
        // Both flags are set before any activity starts, since screens read them as they are
        // created.
        prefs("app_shared-prefs").edit().putBoolean("is_data_migrated", true).commit();
        prefs("user_data_prefs").edit().putBoolean("sent_token_to_server", true).commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Each controller is taken down in the order the test built it.
            controller.pause().stop().destroy();
        }
        TestBackend.stop();
    }

    @Test
    public void homeTabsSwitchAndTheSettingsTabFollowsTheSession() {
        // shown() picks the fragment in the home container that is added and not hidden, so tabs
        // that are hidden rather than removed are still told apart.
        NewHomeActivity home = start(NewHomeActivity.class, new Intent());
        assertTrue(shown(home) instanceof HomeFragment);
        assertTrue(home.findViewById(R.id.btn_home).isSelected());

        home.findViewById(R.id.btn_my_comickly).performClick();
        idle();
        assertTrue(shown(home) instanceof UsersHomeFragment);
        assertFalse(home.findViewById(R.id.btn_home).isSelected());

        home.findViewById(R.id.btn_settings).performClick();
        idle();
        assertTrue(shown(home) instanceof SettingsFragment);
    }

    @Test
    public void signingInFromTheSettingsTabLeavesAHomeBuiltForTheSession() {
        // Clearing the token and id before the home is built makes the settings tab show the
        // sign-in prompt.
        signIn("", "");
        // Built directly rather than with start(), so it stays running to receive the sign-in
        // result; the home that results is added to controllers afterwards.
        ActivityController<NewHomeActivity> running = Robolectric.buildActivity(NewHomeActivity.class, new Intent()).setup();
        running.get().findViewById(R.id.btn_settings).performClick();
        idle();
        Fragment prompt = shown(running.get());
        assertEquals(SignInPromptFragment.class, prompt.getClass());
        // The default here is true, so the assertion proves the prompt was given show_not_now as
        // false explicitly.
        assertFalse(prompt.getArguments().getBoolean("show_not_now", true));

        prompt.getView().findViewById(R.id.btn_sign_in).performClick();
        // Each next screen is started with exactly the intent the previous one sent.
        ComicklyActivity launcher = start(ComicklyActivity.class, shadowOf(running.get()).getNextStartedActivity());
        launcher.findViewById(R.id.reader_wrapper_view).performClick();
        SignInActivity screen = start(SignInActivity.class, shadowOf(launcher).getNextStartedActivity());
        ((TextView) screen.findViewById(R.id.et_username)).setText("alice");
        ((TextView) screen.findViewById(R.id.et_password)).setText("alice-pass");
        screen.findViewById(R.id.button_login).performClick();
        // isFinishing turns true once the login answer arrives and the sign-in screen closes
        // itself.
        await(screen::isFinishing);

        // SingleTaskHome.deliver hands the intent the sign-in screen started to the running home
        // and returns the controller of the home then seen.
        ActivityController<NewHomeActivity> seen = SingleTaskHome.deliver(running, shadowOf(screen).getNextStartedActivity());
        controllers.add(seen);
        UserFeedFragment feed = feedOf(seen.get());
        // Three posts show the home loaded alice's first page after signing in.
        await(() -> feed.posts.size() == 3);
        seen.get().findViewById(R.id.btn_settings).performClick();
        idle();
        assertTrue(shown(seen.get()) instanceof SettingsFragment);
    }

    @Test
    public void aRecreatedHomeKeepsItsTabAndDoesNotOpenItsLinkAgain() {
        // A view intent for a post link makes the home forward to ViewSharedPostActivity as it is
        // created.
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/posts/2"))).setup();
        controllers.add(controller);
        assertEquals(ViewSharedPostActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.get().findViewById(R.id.btn_my_comickly).performClick();
        idle();

        // recreate rebuilds the activity from saved state with the same view intent, so any new
        // ViewSharedPostActivity start would mean the link was handled twice.
        controller.recreate();
        idle();
        NewHomeActivity home = controller.get();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertTrue(shown(home) instanceof UsersHomeFragment);
        assertTrue(home.findViewById(R.id.btn_my_comickly).isSelected());
        home.findViewById(R.id.btn_home).performClick();
        idle();
        assertTrue(shown(home) instanceof HomeFragment);
        // Exactly two fragments in the container after returning to Home show the restored tabs
        // were reused rather than added again.
        assertEquals(2, home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.getId() == R.id.fragment_container_new_home).count());
        assertFalse(home.findViewById(R.id.btn_my_comickly).isSelected());
    }

    @Test
    public void backTwiceWithinTheDelayLeaves() {
        NewHomeActivity home = start(NewHomeActivity.class, new Intent());
        // The first press only shows the close toast.
        home.onBackPressed();
        assertEquals(home.getString(R.string.activity_close), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Advancing 2.6 seconds lets the first press expire, so the next press counts as a first
        // press again; the one after it, with no time passed, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void updatePromptWhenTheServerHasANewerVersionElseTheRatingPromptOnTheSecondLaunch() {
        // A server version one above the installed versionCode brings the update dialog, and that
        // launch leaves the launch counter at zero.
        prefs("push_shared_prefs").edit().putInt("android_version", AppUtils.getVersionCode(app()) + 1).commit();
        NewHomeActivity first = start(NewHomeActivity.class, new Intent());
        assertTrue(first.getFragmentManager().findFragmentByTag("updateAppFragment") instanceof UpdateDialogFragment);
        assertEquals(0, prefs("rating_shared_pref").getInt("launch_times", 0));

        // With no newer version the rating dialog waits for the second counted launch; after it
        // the counter is 2 and the show limit 1.
        prefs("push_shared_prefs").edit().clear().commit();
        NewHomeActivity second = start(NewHomeActivity.class, new Intent());
        assertEquals(null, second.getSupportFragmentManager().findFragmentByTag("rating_dialog"));
        NewHomeActivity third = start(NewHomeActivity.class, new Intent());
        assertTrue(third.getSupportFragmentManager().findFragmentByTag("rating_dialog") instanceof RatingDialogFragment);
        assertEquals(2, prefs("rating_shared_pref").getInt("launch_times", 0));
        assertEquals(1, prefs("rating_shared_pref").getInt("rating_dialog_show_limit", 0));
    }

    @Test
    public void notificationOfType4OpensTheProfile() {
        // A notification of type 4 with id 2 forwards to ProfileActivity carrying the same id.
        NewHomeActivity home = start(NewHomeActivity.class, new Intent().putExtra("type", 4).putExtra("id", "2"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void ownFeedShowsTheFirstPageThenTheNextAtTheEnd() {
        UserFeedFragment feed = openFeed();
        // each page's rows are announced where they stand, not past the list's end
        RecyclerView.Adapter adapter = feed.recyclerView.getAdapter();
        List<String> pastTheEnd = new ArrayList<>();
        // Records any insertion announced beyond the item count as start+count, so the list must
        // stay empty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // getItemCount is read inside the callback, after the data changed; for example
                // three rows then two more gives 3 + 2 = 5, which fits.
                if (start + count > adapter.getItemCount()) {
                    pastTheEnd.add(start + "+" + count);
                }
            }
        });
        await(() -> feed.posts.size() == 3);
        assertEquals("Dry brush", rowText(feed.recyclerView, 0, R.id.text_post_title));
        assertEquals("The spill", rowText(feed.recyclerView, 2, R.id.text_post_title));
        assertEquals("2", rowText(feed.recyclerView, 2, R.id.text_likes_count));

        // Scrolling far past the end brings the last row into view, which asks for the next page.
        feed.recyclerView.scrollBy(0, 10000);
        await(() -> feed.posts.size() == 5);
        // No page announced rows beyond the data actually in the list.
        assertEquals("[]", pastTheEnd.toString());
        assertEquals("Fresh nib", ((PostsListGson.PostGson) feed.posts.get(4)).title);
        assertEquals(5, feed.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshPutsNewerPostsOnTop() throws Exception {
        // Unfollowing user 2 first leaves alice one post; following again before the refresh means
        // the pull brings three more.
        call(cb -> client.userService.unfollow("Token alice-token", "2", cb));
        UserFeedFragment feed = openFeed();
        await(() -> feed.posts.size() == 1);
        call(cb -> client.userService.follow("Token alice-token", "2", "", cb));

        SwipeRefreshLayout swipe = feed.swipeRefresh;
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection to fire onRefresh as a pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting the spinner first mirrors a real pull, so the final isRefreshing false proves
        // the fragment cleared it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> feed.posts.size() == 4);
        // Newer posts land on top: Dry brush leads, and the post shown before the refresh is now
        // last.
        assertEquals("Dry brush", rowText(feed.recyclerView, 0, R.id.text_post_title));
        assertEquals("Night shift", ((PostsListGson.PostGson) feed.posts.get(3)).title);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void feedOfSomeoneFollowingNoPostsShowsTheEmptyViewWhichLeadsToComics() {
        // Signs in as user 2, whose feed has no posts.
        signIn("inkwell-token", "2");
        NewHomeActivity home = start(NewHomeActivity.class, new Intent());
        UserFeedFragment feed = feedOf(home);
        View empty = feed.getView().findViewById(R.id.empty_feed_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, feed.posts.size());

        // The empty view leads to the second tab.
        empty.performClick();
        idle();
        assertTrue(shown(home) instanceof UsersHomeFragment);
    }

    @Test
    public void likeOnAPostRowIsStoredAndCounted() throws Exception {
        UserFeedFragment feed = openFeed();
        await(() -> feed.posts.size() == 3);
        // The row view is kept across both clicks; counts are read from freshly bound rows.
        View row = row(feed.recyclerView, 0);
        row.findViewById(R.id.btn_like).performClick();
        await(() -> "1".equals(rowText(feed.recyclerView, 0, R.id.text_likes_count)));
        assertTrue(row.findViewById(R.id.btn_like).isSelected());
        // stored() asks the backend, so this checks the like reached the server, not only the row.
        assertEquals(1, stored("5").likesCount);
        assertTrue(stored("5").userHasLiked);

        // A second click unlikes, taking both the row and the backend back to zero.
        row.findViewById(R.id.btn_like).performClick();
        await(() -> "0".equals(rowText(feed.recyclerView, 0, R.id.text_likes_count)));
        assertEquals(0, stored("5").likesCount);
    }

    @Test
    public void postRowOpensCommentsAuthorAndShareAndItsNsfwOverlayOptsInOnce() {
        UserFeedFragment feed = openFeed();
        await(() -> feed.posts.size() == 3);
        FragmentActivity home = feed.getActivity();
        View row = row(feed.recyclerView, 0);

        // btn_share starts FragmentHostActivity with fragment_id 6, the same id the comments
        // screen is opened with below, for post 5.
        row.findViewById(R.id.btn_share).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(6, comments.getIntExtra("fragment_id", 0));
        assertEquals("5", comments.getStringExtra("id"));

        row.findViewById(R.id.img_post_profile).performClick();
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("id"));

        row.findViewById(R.id.btn_post_menu).performClick();
        // The menu button starts a chooser; the intent wrapped in EXTRA_INTENT carries the post
        // link as text.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/posts/5", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 1 holds an NSFW post, covered by the highlight overlay while show_nsfw is off.
        View nsfwRow = row(feed.recyclerView, 1);
        assertEquals(View.VISIBLE, nsfwRow.findViewById(R.id.highlight).getVisibility());
        // Clicking the covered row only turns show_nsfw on and starts no activity; once the list
        // rebinds, the overlay is gone.
        nsfwRow.performClick();
        assertTrue(prefs("user_data_prefs").getBoolean("show_nsfw", false));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        idle();
        View shown = row(feed.recyclerView, 1);
        assertEquals(View.GONE, shown.findViewById(R.id.highlight).getVisibility());
    }

    @Test
    public void aRowReusedBetweenAHiddenNsfwPostAndATagsOnlyPostShowsOnlyItsOwn() {
        UserFeedFragment feed = openFeed();
        await(() -> feed.posts.size() == 3);
        ((PostsListGson.PostGson) feed.posts.get(2)).image.imageUrl = null;
        RecyclerView.Adapter adapter = feed.recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = feed.recyclerView.findViewHolderForAdapterPosition(0);
        View row = holder.itemView;

        adapter.bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_tags).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.highlight).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.text_tags).getVisibility());
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.GONE, row.findViewById(R.id.highlight).getVisibility());
        assertEquals("ink", ((TextView) row.findViewById(R.id.text_tags)).getText().toString());
    }

    @Test
    public void viewerPagesThroughTheFeedsPostsAndAsksItForMore() {
        UserFeedFragment feed = openFeed();
        await(() -> feed.posts.size() == 3);
        // Clicking row 2 opens the viewer at index 2 of the feed's list.
        row(feed.recyclerView, 2).performClick();
        Intent open = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("currentPost", -1));

        AppActivity viewer = start(AppActivity.class, open);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("The spill", title(currentPage(viewer, pager)));
        // The pager reaching five pages, and the feed holding five posts, shows the viewer made
        // the feed load its next page.
        await(() -> pager.getAdapter().getCount() == 5);
        assertEquals(5, feed.posts.size());
        pager.setCurrentItem(4);
        idle();
        assertEquals("Fresh nib", title(currentPage(viewer, pager)));
    }

    @Test
    public void viewerLikesHidesItsBarsSavesAndShowsInfo() {
        UserFeedFragment feed = openFeed();
        await(() -> feed.posts.size() == 3);
        row(feed.recyclerView, 2).performClick();
        AppActivity viewer = start(AppActivity.class, shadowOf(feed.getActivity()).getNextStartedActivity());
        View page = currentPage(viewer, (ViewPager) viewer.findViewById(R.id.pager));

        TextView likes = (TextView) page.findViewById(R.id.likes_view);
        // Post 2 has two likes including alice's, so clicking the like button unlikes it down to
        // one.
        assertEquals("2 likes", likes.getText().toString());
        page.findViewById(R.id.like_btn).performClick();
        await(() -> "1 likes".equals(likes.getText().toString()));
        assertEquals(1, stored("2").likesCount);
        // The feed row behind the viewer shows the new count as well.
        assertEquals("1", rowText(feed.recyclerView, 2, R.id.text_likes_count));
        likes.performClick();
        Intent likers = shadowOf(viewer).getNextStartedActivity();
        // Tapping the count opens the likers list, fragment_id 5, for post 2.
        assertEquals(5, likers.getIntExtra("fragment_id", 0));
        assertEquals("2", likers.getStringExtra("id"));

        PhotoView photo = (PhotoView) page.findViewById(R.id.photo_view);
        // Waits for the image to load before tapping it.
        await(() -> photo.getDrawable() != null);
        View topBar = page.findViewById(R.id.topbar);
        // A tap hides the bars by animation; after one second of looper time the top bar sits
        // translated up by exactly its own height.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(topBar.getHeight() > 0);
        assertEquals(-topBar.getHeight(), topBar.getTranslationY(), 0.1);

        // Granting the storage permission first lets the save run instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.save_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));

        page.findViewById(R.id.info_btn).performClick();
        android.app.AlertDialog info = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("by Inkwell", ((TextView) info.findViewById(R.id.username)).getText().toString());
        info.findViewById(R.id.close_btn).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void commentsListPostAndDeleteOwnOrOnOwnPostThenReportTheCount() throws Exception {
        // Registered before the screen opens to catch the count it posts on closing.
        CountListener counts = new CountListener();
        EventBus.getDefault().register(counts);
        // fragment_id 6 opens the comments of post 2; my_post false means the screen is told the
        // post is not alice's.
        Intent intent = new Intent(app(), FragmentHostActivity.class)
                .putExtra("fragment_id", 6).putExtra("id", "2").putExtra("my_post", false);
        ActivityController<FragmentHostActivity> controller = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        FragmentHostActivity host = controller.get();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Same here!", rowText(list, 0, R.id.text_comment));
        // With my_post false only alice's own comment, row 0, offers delete.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_remove_comment).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_remove_comment).getVisibility());

        // bob's profile, edited elsewhere, shows on his comment once its row is bound again
        UserGson bob = HomeAndPostsTest.<UserGson>call(cb -> client.userService.getProfileById("Token alice-token", "4", cb));
        bob.name = "Bob B";
        EventBus.getDefault().post(new UpdateUserDataEvent(bob));
        // Rebinding row 1 makes the adapter read bob's profile again, now with the name the event
        // carried.
        list.getAdapter().notifyItemChanged(1);
        assertEquals("Bob B", rowText(list, 1, R.id.text_comment_display_name));

        ((TextView) host.findViewById(R.id.comment_input)).setText("Bold lines.");
        host.findViewById(R.id.post_button).performClick();
        // A new comment goes on top, and the backend count rises to 3.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Bold lines.", rowText(list, 0, R.id.text_comment));
        assertEquals(3, stored("2").commentsCount);

        // Row 1 is now alice's earlier comment; removing it leaves her new one on top and the
        // backend count at 2.
        row(list, 1).findViewById(R.id.btn_remove_comment).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, stored("2").commentsCount);
        assertEquals("Bold lines.", rowText(list, 0, R.id.text_comment));

        // Closing the screen is what posts UpdateCommentCountEvent, reporting post 2 with two
        // comments.
        controller.pause().stop().destroy();
        assertEquals("2", counts.postId);
        assertEquals(2, counts.count);
        EventBus.getDefault().unregister(counts);

        // Told the post is hers, the screen offers Delete on bob's comment; the backend refuses.
        RecyclerView refused = (RecyclerView) start(FragmentHostActivity.class,
                new Intent(intent).putExtra("my_post", true)).findViewById(R.id.list);
        await(() -> refused.getAdapter() != null && refused.getAdapter().getItemCount() == 2);
        row(refused, 1).findViewById(R.id.btn_remove_comment).performClick();
        // The refusal comes back as a toast, and both comments stay listed.
        await(() -> "You can delete only your own comments.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, refused.getAdapter().getItemCount());

        // The post's author deletes bob's comment.
        signIn("inkwell-token", "2");
        RecyclerView own = (RecyclerView) start(FragmentHostActivity.class,
                new Intent(intent).putExtra("my_post", true)).findViewById(R.id.list);
        await(() -> own.getAdapter() != null && own.getAdapter().getItemCount() == 2);
        // Row 1 is bob's comment.
        assertEquals("Love the colours.", rowText(own, 1, R.id.text_comment));
        row(own, 1).findViewById(R.id.btn_remove_comment).performClick();
        await(() -> own.getAdapter().getItemCount() == 1);
        assertEquals(1, stored("2").commentsCount);
    }

    @Test
    public void sharedPostLinkOpensThePostWhichCanBeUnliked() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/posts/2"));
        // Resolving the link within the app's own package checks that the manifest routes it to
        // the home activity.
        assertEquals(NewHomeActivity.class.getName(),
                app().getPackageManager().resolveActivity(link.setPackage(app().getPackageName()), 0).activityInfo.name);
        NewHomeActivity home = start(NewHomeActivity.class, link);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewSharedPostActivity.class.getName(), open.getComponent().getClassName());

        ViewSharedPostActivity post = start(ViewSharedPostActivity.class, open);
        TextView likes = (TextView) post.findViewById(R.id.comic_likes);
        await(() -> likes.getText().length() > 0);
        assertEquals("The spill", ((TextView) post.findViewById(R.id.comic_title)).getText().toString());
        assertEquals("2 likes", likes.getText().toString());
        assertEquals("2 comments", ((TextView) post.findViewById(R.id.comic_comments)).getText().toString());
        // Alice has already liked post 2, so the button starts selected and a click unlikes.
        assertTrue(post.findViewById(R.id.comic_like_button).isSelected());

        post.findViewById(R.id.comic_like_button).performClick();
        await(() -> "1 likes".equals(likes.getText().toString()));
        assertFalse(post.findViewById(R.id.comic_like_button).isSelected());
        assertFalse(stored("2").userHasLiked);
    }

    @Test
    public void sharedPostLinkWithoutAnIdSaysSo() {
        ViewSharedPostActivity post = start(ViewSharedPostActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/posts")));
        assertEquals("Invalid post \nTap to go back",
                ((TextView) post.findViewById(R.id.placeholder_message)).getText().toString());

        // Other screens' follow, comment and like events find no post here to change.
        HandlerFailures failures = HandlerFailures.listen();
        EventBus.getDefault().post(new FollowStateEvent(stored("2").user));
        EventBus.getDefault().post(new UpdateCommentCountEvent("2", 3));
        EventBus.getDefault().post(new UpdateLikeCountEvent(0, "2", 1));
        assertEquals("[]", failures.thrown.toString());
    }

    /** Receives the count the comments screen reports on closing. */
    public static final class CountListener {
        String postId;
        /**
         * Starts at -1 so an event never received fails the count assertion.
         */
        long count = -1;

        public void onEvent(UpdateCommentCountEvent event) {
            postId = event.postId;
            count = event.commentCount;
        }
    }

    /** The post as the stand-in has it now, seen by alice. */
    private PostsListGson.PostGson stored(String id) {
        // Fetched anew through call() each time, so it shows the server after the screens' own
        // requests.
        return HomeAndPostsTest.<PostsListGson.PostGson>call(
                cb -> client.postsService.getPostById("Token alice-token", id, cb));
    }

    private UserFeedFragment openFeed() {
        return feedOf(start(NewHomeActivity.class, new Intent()));
    }

    /** The home tab's feed page, shown. */
    private UserFeedFragment feedOf(NewHomeActivity home) {
        // Setting the home pager to page 1 shows the feed; the home tab's child fragments are then
        // searched for it.
        HomeFragment homeTab = (HomeFragment) shown(home);
        ((ViewPager) homeTab.getView().findViewById(R.id.home_pager)).setCurrentItem(1);
        idle();
        for (Fragment page : homeTab.getChildFragmentManager().getFragments()) {
            if (page instanceof UserFeedFragment) {
                return (UserFeedFragment) page;
            }
        }
        throw new AssertionError("no feed page");
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.title_view)).getText().toString();
    }

    /**
     * ViewPager keeps neighbouring pages attached, so the page on screen is the one whose view is
     * a direct child of the pager and whose user-visible hint is set.
     */
    private static View currentPage(FragmentActivity activity, ViewPager pager) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getView() != null && page.getView().getParent() == pager
                    && page.getUserVisibleHint()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Returns null when nothing matches, so the instanceof checks then fail.
     */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()
                    && fragment.getId() == R.id.fragment_container_new_home) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Scrolls first so the row is laid out; findViewByPosition returns null for a position not on
     * screen.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * setup takes the activity through create, start, resume and visible; idling afterwards lets
     * posted work and fragment transactions run before the test looks.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Screens read the session from these two preferences, so tests switch users by rewriting them
     * before starting an activity.
     */
    private static void signIn(String token, String userId) {
        prefs("user_data_prefs").edit().putString("user_token", token).putString("user_id", userId).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where Retrofit delivers its answers, until the condition holds. */
    private static void await(Callable<Boolean> condition) {
        try {
            // Up to 500 passes with 10 ms sleeps, about five seconds, before the final check
            // fails; exceptions from the condition become AssertionErrors.
            for (int i = 0; i < 500 && !condition.call(); i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Wraps an asynchronous Retrofit call so call() can pass in its own callback.
     */
    interface Request<T> {
        void send(Callback<T> callback);
    }

    /** One backend call of the test itself, waited for; its answer or an AssertionError. */
    private static <T> T call(Request<T> request) {
        final Object[] answer = new Object[1];
        request.send(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                // A success with no body stores a placeholder object, since the wait ends only on
                // a non-null slot.
                answer[0] = t == null ? new Object() : t;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[0] = error;
            }
        });
        await(() -> answer[0] != null);
        // A failure is raised as an AssertionError, so the test stops at the backend call that
        // failed.
        if (answer[0] instanceof RetrofitError) {
            throw new AssertionError(answer[0]);
        }
        @SuppressWarnings("unchecked")
        T result = (T) answer[0];
        return result;
    }
}
