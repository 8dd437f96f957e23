/*
 * Drives the old home screen's features end to end under Robolectric. Each test seeds shared
 * preferences, the DAO session and the local TestBackend, opens the home the way the app does
 * through AppUtils.openHome, then clicks through views and asserts on the screens started, the
 * stored records and the backend's JSON answers. Started activities are not launched on their own:
 * next and open take the last started intent from the application's shadow and build the activity
 * from it, so a test must open screens in the order they were started. Asynchronous work moves
 * only when idle runs the main looper's due tasks, or when waitFor also advances the clock until a
 * condition holds.
 */
package co.selvenix.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.AddAuthorActivity;
import app.ui.AppUtils;
import app.ui.AuthorDetailActivity;
import app.ui.AuthorRecord;
import app.ui.BackendClient;
import app.ui.ComicklyApplication;
import app.ui.HomeFeedFragment;
import app.ui.PostsFragment;
import app.ui.PostsSwipeActivity;
import app.ui.TutorialActivity;

import co.selvenix.AuthorDao;
import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.R;
import co.selvenix.TestBackend;
import co.selvenix.activities.HomeActivity;
import co.selvenix.activities.NewHomeActivity;
import co.selvenix.fragments.old.FollowingAuthorsFragment;
import co.selvenix.web.BackendService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old version's features, each begun on its home screen (HomeActivity) as the app opens it, against
 * the backend stand-in and its feed files.
 */
@RunWith(RobolectricTestRunner.class)
public final class OldVersionTest {
    /**
     * The application under test; its daoSession is the database every helper and assertion reads
     * and writes.
     */
    private ComicklyApplication app;

    @Before
    public void setUp() throws Exception {
        // Started before any screen opens, so the app's requests in every test have a server to
        // answer them; tearDown stops it again.
        TestBackend.start();
        app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        // Written with commit, so both flags are stored before the home opens: switch_new_version
        // false makes AppUtils.openHome start HomeActivity, which startHome relies on, and
        // show_tutorial false keeps the tutorial from being started first.
        prefs("app_shared-prefs").edit().putBoolean("switch_new_version", false).commit();
        prefs("tutorial_shared_pref").edit().putBoolean("show_tutorial", false).commit();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void homeShowsItsTabsAndSwitchesToTheNewVersionWithTheFollowedAuthors() throws Exception {
        // A stored token counts as a signed-in user, so the switch goes ahead instead of asking
        // for a login as in the next test but one.
        prefs("user_data_prefs").edit().putString("user_token", "inkwell-token").commit();
        storeAuthors(true, 2);
        HomeActivity home = startHome();
        // The indicator's first child is the strip that holds one TextView per tab, in tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_indicator_home)).getChildAt(0);
        assertEquals("HOME", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("MY COMICS", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("FAVOURITES", ((TextView) strip.getChildAt(2)).getText().toString());

        home.findViewById(R.id.btn_new_version).performClick();
        // The switch finishes the home only after work that is not done on the click itself, so it
        // is polled instead of asserted straight away.
        waitFor("the switch", home::isFinishing);
        assertEquals(NewHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs("app_shared-prefs").getBoolean("switch_new_version", false));
        // Panel Press stands for the user "panelpress" (3), whom inkwell now follows
        assertTrue(api("/users/3", "inkwell-token").get("is_friend").getAsBoolean());
    }

    @Test
    public void updateDialogComesBeforeTheRatingPrompt() throws Exception {
        // With checkUpdate true and 99 stored as android_version, the update dialog shows on
        // start; launch_times is seeded at 1 so the rating counter's step can be checked below.
        prefs("push_shared_prefs").edit().putBoolean("checkUpdate", true).putInt("android_version", 99).commit();
        prefs("rating_shared_pref").edit().putInt("launch_times", 1).commit();
        HomeActivity home = startHome();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // While the update dialog is up, no rating dialog fragment has been added.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("rating_dialog"));
        update.findViewById(R.id.btn_dismiss_update).performClick();
        assertFalse(update.isShowing());

        // The next start, with the app up to date, asks for a rating once
        prefs("push_shared_prefs").edit().putInt("android_version", 1).commit();
        // A second home instance is started; by its end the stored 1 has become 2, the rating
        // dialog is shown and checkUpdate has been cleared.
        home = startHome();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("rating_dialog"));
        assertEquals(2, prefs("rating_shared_pref").getInt("launch_times", 0));
        assertFalse(prefs("push_shared_prefs").getBoolean("checkUpdate", true));
    }

    @Test
    public void switchingNeedsAnAccountAndAFailedMigrationCanBeCancelled() throws Exception {
        // No token is stored here, so the first click only raises the login dialog, found on the
        // platform FragmentManager and not on the support one.
        HomeActivity home = startHome();
        home.findViewById(R.id.btn_new_version).performClick();
        idle();
        assertNotNull(home.getFragmentManager().findFragmentByTag("login_alert_dialog"));

        // With a token that the backend refuses, the switch's migration fails and an AlertDialog
        // replaces the login dialog.
        prefs("user_data_prefs").edit().putString("user_token", "expired-token").commit();
        storeAuthors(true, 1);
        home.findViewById(R.id.btn_new_version).performClick();
        // Polled because the failure dialog appears only after the backend has answered.
        waitFor("the failure", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the switch: the flag stays false and the home is not
        // finished.
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs("app_shared-prefs").getBoolean("switch_new_version", true));
        assertFalse(home.isFinishing());
    }

    @Test
    public void moreMenuSharesTheAppAndNotNowHidesTheBar() throws Exception {
        HomeActivity home = startHome();
        // This button opens the overflow popup; its ListView is found by type because the popup's
        // content view is not reached through an id.
        home.findViewById(R.id.btn_browse_authors).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = find(popup.getContentView(), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(items.getAdapter().getItem(i).toString());
        }
        assertEquals("[Rate the app, Contact us, Share the app, Settings, Switch to New Version]", titles.toString());
        // Position 2 is "Share the app" in the list asserted above; it starts a chooser instead of
        // a direct share.
        items.performItemClick(null, 2, 2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        home.findViewById(R.id.btn_not_now).performClick();
        // Advances the main looper's clock by 2 s so that delayed work posted by the click, such
        // as the bar's hiding, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, home.findViewById(R.id.bottom_bar_home).getVisibility());
        assertFalse(prefs("app_shared-prefs").getBoolean("switch_new_version", true));
    }

    @Test
    public void theNewVersionsMenuLeadsBackToTheOldHome() throws Exception {
        // Both flags true make AppUtils.openHome start NewHomeActivity, with the data already
        // counted as migrated.
        prefs("app_shared-prefs").edit().putBoolean("switch_new_version", true).putBoolean("is_data_migrated", true).commit();
        prefs("user_data_prefs").edit().putString("user_token", "alice-token").putString("user_id", "1").commit();
        AppUtils.openHome(app);
        NewHomeActivity newHome = next(app, NewHomeActivity.class);
        newHome.findViewById(R.id.overflow_button).performClick();
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals("Switch to Old Version", items.getAdapter().getItem(4).toString());
        // Position 4 is "Switch to Old Version"; clicking it finishes the new home, clears the
        // flag and starts HomeActivity.
        items.performItemClick(null, 4, 4);
        assertTrue(newHome.isFinishing());
        assertFalse(prefs("app_shared-prefs").getBoolean("switch_new_version", true));
        assertEquals(HomeActivity.class.getName(), shadowOf(newHome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void catalogueFollowsAnAuthorAndOpensItsFetchedPosts() throws Exception {
        HomeActivity home = startHome();
        FollowingAuthorsFragment following = fragment(home, FollowingAuthorsFragment.class);
        // The following tab's default action button opens the author catalogue.
        following.getView().findViewById(R.id.default_action_button).performClick();
        AddAuthorActivity catalogue = next(home, AddAuthorActivity.class);
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.recycle_view);
        // The catalogue loads its three authors from the backend, listed by name.
        waitFor("the authors", () -> list.getChildCount() == 3);
        assertEquals("[Dot Grid, Inkwell, Panel Press]", rows(list, R.id.author_name).toString());

        // Row 1 is Inkwell; following it marks the local record, adds it to the following tab at
        // once and raises the backend's follower count from 120 to 121.
        list.getChildAt(1).findViewById(R.id.follow_button).performClick();
        AuthorRecord inkwell = author("Inkwell");
        assertTrue(inkwell.followed);
        assertEquals(1, ((RecyclerView) following.getView().findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        waitFor("the server's count", () -> api("/authors/1", "").get("followers_count").getAsInt() == 121);

        SearchView search = (SearchView) shadowOf(catalogue).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // Passing false only sets the query text without submitting it; the catalogue's filter
        // reacts to the text change and leaves one row.
        search.setQuery("press", false);
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        // Lets the filtered list lay out again, so that child 0 is the remaining row before it is
        // clicked.
        idle();
        list.getChildAt(0).performClick();
        AuthorDetailActivity detail = next(catalogue, AuthorDetailActivity.class);
        assertEquals("Panel Press", detail.getTitle().toString());
        RecyclerView posts = (RecyclerView) detail.findViewById(R.id.list);
        // The detail screen fetches the author's feed from the backend; its two posts are shown
        // and also stored under the author's id.
        waitFor("the fetched feed", () -> posts.getChildCount() == 2);
        assertEquals(2, app.daoSession.postDao.queryBuilder().where(PostDao.Properties.AuthorId.eq(author("Panel Press").id)).count());
    }

    @Test
    public void catalogueTriesAgainOnceTheBackendIsBackThenFollowsAndUnfollows() throws Exception {
        HomeActivity home = startHome();
        // The backend is cut off and its address kept, so it can be brought back where the app
        // already sends its requests.
        String url = TestBackend.cutOff();
        fragment(home, FollowingAuthorsFragment.class).getView().findViewById(R.id.default_action_button).performClick();
        AddAuthorActivity catalogue = next(home, AddAuthorActivity.class);
        View retry = catalogue.findViewById(R.id.empty_view);
        // With no backend, the catalogue shows its retry view and the no-connection message.
        waitFor("the failure", retry::isShown);
        assertEquals("No Internet Connection", ((TextView) catalogue.findViewById(R.id.error_text)).getText().toString());

        TestBackend.startAgain(url);
        // After the backend is back, the retry view reloads the catalogue.
        retry.performClick();
        RecyclerView list = (RecyclerView) catalogue.findViewById(R.id.recycle_view);
        waitFor("the authors", () -> list.getChildCount() == 3);
        // The same button toggles: the first click follows, so the count goes 120 to 121, and the
        // second unfollows, back to 120.
        View follow = list.getChildAt(1).findViewById(R.id.follow_button);
        follow.performClick();
        waitFor("the follow", () -> api("/authors/1", "").get("followers_count").getAsInt() == 121);
        follow.performClick();
        waitFor("the unfollow", () -> api("/authors/1", "").get("followers_count").getAsInt() == 120);
    }

    @Test
    public void followedAuthorsAreListedByNameAndUnfollowed() throws Exception {
        // Authors 2 and 1 are stored followed; the list shows them sorted by name whatever order
        // they were stored in.
        storeAuthors(true, 2, 1);
        AuthorRecord inkwell = author("Inkwell");
        storePosts(inkwell, 2);
        // One of Inkwell's two posts is favourited, so that unfollowing has something to keep.
        Post favourite = app.daoSession.postDao.queryBuilder().where(PostDao.Properties.AuthorId.eq(inkwell.id)).list().get(0);
        favourite.isFavorite = true;
        app.daoSession.postDao.update(favourite);
        HomeActivity home = startHome();
        RecyclerView list = (RecyclerView) fragment(home, FollowingAuthorsFragment.class).getView().findViewById(R.id.recycle_view);
        assertEquals("[Inkwell, Panel Press]", rows(list, R.id.author_name).toString());

        // Row 0 is Inkwell; a selected button means followed, and the click clears both the
        // selection and the record's flag.
        TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.follow_button);
        assertTrue(follow.isSelected());
        follow.performClick();
        assertFalse(follow.isSelected());
        assertFalse(author("Inkwell").followed);
        // only the favourite is kept of an unfollowed author's posts
        assertEquals(1, app.daoSession.postDao.queryBuilder().where(PostDao.Properties.AuthorId.eq(inkwell.id)).count());
    }

    @Test
    public void authorsPostsComeFortyAtATimeAndOpenOnePerPage() throws Exception {
        storeAuthors(true, 1);
        AuthorRecord inkwell = author("Inkwell");
        // The author is stamped as updated now before its 45 local posts are stored; the counts
        // asserted below are of exactly those stored posts.
        inkwell.lastUpdated = new Date();
        app.daoSession.authorDao.update(inkwell);
        storePosts(inkwell, 45);
        HomeActivity home = startHome();
        RecyclerView authors = (RecyclerView) fragment(home, FollowingAuthorsFragment.class).getView().findViewById(R.id.recycle_view);
        authors.getChildAt(0).performClick();
        AuthorDetailActivity detail = next(home, AuthorDetailActivity.class);
        RecyclerView posts = (RecyclerView) detail.findViewById(R.id.list);
        idle();
        // The first page holds 40 posts, not all 45.
        assertEquals(40, posts.getAdapter().getItemCount());
        List<String> inserted = new ArrayList<>();
        // Records each insertion as "start+count", so a later page appended after the first 40
        // shows up as "40+5".
        posts.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        // Scrolling far past the end triggers the next page: 45 stored minus the 40 shown leaves
        // one insertion of 5 at position 40.
        posts.scrollBy(0, 100000);
        idle();
        assertEquals(45, posts.getAdapter().getItemCount());
        assertEquals("[40+5]", inserted.toString());

        // Scrolled back so that child 0 is the newest post when it is clicked.
        posts.scrollToPosition(0);
        idle();
        posts.getChildAt(0).performClick();
        ActivityController<PostsSwipeActivity> swipe = open(detail, PostsSwipeActivity.class);
        PostsSwipeActivity pager = swipe.get();
        idle();
        View topBar = pager.findViewById(R.id.comic_view_top_bar);
        ImageView image = (ImageView) pager.findViewById(R.id.comic_image);
        waitFor("the comic", () -> image.getDrawable() != null);
        // A single tap on the comic slides the top bar up, which leaves its translationY below
        // zero.
        tap(image);
        assertTrue(topBar.getTranslationY() < 0);
        // The info dialog names the post's author.
        pager.findViewById(R.id.comic_info).performClick();
        assertEquals("by Inkwell", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.username)).getText().toString());
        pager.findViewById(R.id.favorites_button).performClick();
        // Favouriting from the pager stores the flag on the post, so exactly one post is a
        // favourite.
        assertEquals(1, app.daoSession.postDao.queryBuilder().where(PostDao.Properties.IsFavorite.eq(true)).count());

        // saving asks for the storage first, and saves once it is granted; sharing then goes ahead
        pager.findViewById(R.id.save_image_button).performClick();
        // The save click only asks for storage; the request's code and permissions are kept and
        // reused below.
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, after the grant, because the screen saves only when it
        // receives a granted result.
        pager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The comic is written into a folder under the public downloads directory, named with the
        // author's name as a prefix.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "comickly");
        assertTrue(saved.list()[0].startsWith("Inkwell-"));
        pager.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser; the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // a request the system answers with no results, as when it is interrupted, saves nothing
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The saved file is deleted first, so that any new save would show up again as a file.
        File comic = saved.listFiles((dir, name) -> name.startsWith("Inkwell-"))[0];
        assertTrue(comic.delete());
        pager.findViewById(R.id.save_image_button).performClick();
        // The old request's code is reused with an empty results array; the file must not come
        // back.
        pager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertFalse(comic.exists());

        // leaving the pager on the last post brings the author's list to it
        ((ViewPager) pager.findViewById(R.id.posts_pager)).setCurrentItem(44);
        pager.finish();
        // The pager's controller is taken through pause, stop and destroy so the detail screen
        // sees the pager closed, as on a device.
        swipe.pause().stop().destroy();
        idle();
        // The detail list now has a view laid out at position 44, so it has scrolled to the post
        // that was open.
        assertNotNull(posts.getLayoutManager().findViewByPosition(44));
    }

    @Test
    public void favouritesFollowThePagersFavouriteButton() throws Exception {
        storeAuthors(true, 1);
        // The home is opened through open instead of startHome, so its controller is kept for the
        // recreate below.
        AppUtils.openHome(app);
        ActivityController<HomeActivity> homeScreen = open(app, HomeActivity.class);
        HomeActivity home = homeScreen.get();
        HomeFeedFragment feed = fragment(home, HomeFeedFragment.class);
        // Refreshing by hand fetches the followed author's feed from the backend.
        feed.onRefresh();
        RecyclerView feedList = (RecyclerView) feed.getView().findViewById(R.id.list);
        waitFor("the feed", () -> feedList.getChildCount() == 2);
        RecyclerView favourites = (RecyclerView) fragment(home, PostsFragment.class).getView().findViewById(R.id.recycler_view);
        // Nothing is favourited yet, so the favourites tab starts empty.
        assertEquals(0, favourites.getAdapter().getItemCount());

        // Row 0 of the feed opens a pager; favouriting there adds the post to the favourites tab
        // at once, without a reload.
        feedList.getChildAt(0).performClick();
        ActivityController<PostsSwipeActivity> pager = open(home, PostsSwipeActivity.class);
        pager.get().findViewById(R.id.favorites_button).performClick();
        assertEquals(1, favourites.getAdapter().getItemCount());
        pager.get().finish();
        pager.pause().stop().destroy();
        idle();

        // the tab of a recreated home lists the favourite again
        homeScreen.recreate();
        idle();
        home = homeScreen.get();
        favourites = (RecyclerView) fragment(home, PostsFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(1, favourites.getAdapter().getItemCount());

        // unfavoured from the favourites tab's own pager, the post leaves the tab, and stays off it
        // once the pager is left
        favourites.getChildAt(0).performClick();
        pager = open(home, PostsSwipeActivity.class);
        pager.get().findViewById(R.id.favorites_button).performClick();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertEquals(0, app.daoSession.postDao.queryBuilder().where(PostDao.Properties.IsFavorite.eq(true)).count());
        pager.get().finish();
        pager.pause().stop().destroy();
        idle();
        // Leaving the pager must not put the unfavoured post back.
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    @Test
    public void webPostShowsItsPageAndSharesItsLink() throws Exception {
        // Author 3's posts open in a WebView; the feed is fetched by refreshing, as in the
        // previous test.
        storeAuthors(true, 3);
        HomeActivity home = startHome();
        HomeFeedFragment feed = fragment(home, HomeFeedFragment.class);
        feed.onRefresh();
        RecyclerView feedList = (RecyclerView) feed.getView().findViewById(R.id.list);
        waitFor("the feed", () -> feedList.getChildCount() > 0);
        feedList.getChildAt(0).performClick();
        PostsSwipeActivity pager = next(home, PostsSwipeActivity.class);
        idle();
        // The feed's first row is the newest post, so it is the one with the latest PublishDate
        // among the stored posts.
        Post post = app.daoSession.postDao.queryBuilder().orderDesc(PostDao.Properties.PublishDate).limit(1).unique();
        WebView page = (WebView) pager.findViewById(R.id.webview);
        assertEquals(post.link, shadowOf(page).getLastLoadedUrl());

        pager.findViewById(R.id.favorites_button).performClick();
        // The favourite is matched by link, since the web post is identified by it.
        assertTrue(app.daoSession.postDao.queryBuilder().where(PostDao.Properties.Link.eq(post.link)).unique().isFavorite);
        pager.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the post's link.
        assertEquals(post.link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tutorialOpensOnTheFirstStartAndFinishesIntoTheOldHome() throws Exception {
        // Clearing the file removes show_tutorial, so the home starts the tutorial on its own
        // start.
        prefs("tutorial_shared_pref").edit().clear().commit();
        HomeActivity home = startHome();
        TutorialActivity tutorial = next(home, TutorialActivity.class);
        View bar = tutorial.findViewById(R.id.tutorial_bottom_bar);
        idle();
        // The bottom bar starts pushed down, below its resting place.
        assertTrue(bar.getTranslationY() > 0);
        tutorial.findViewById(R.id.fab).performClick();
        // One second lets the bar's slide finish, after which its translation is exactly 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0f);

        tutorial.findViewById(R.id.btn_finish_tutorial).performClick();
        assertTrue(tutorial.isFinishing());
        // Finishing stores show_tutorial false, so the next start goes straight to the home.
        assertFalse(prefs("tutorial_shared_pref").getBoolean("show_tutorial", true));
        Intent back = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The home is started again with FLAG_ACTIVITY_CLEAR_TOP set, so screens stacked above an
        // existing home are cleared.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ------------------------------------------------------------------ the app's data and screens

    private SharedPreferences prefs(String name) {
        // Opens the same named preference files the app reads, so values written here are what its
        // screens see.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The backend's authors with these ids, stored as the catalogue stores them. */
    private void storeAuthors(boolean followed, long... ids) {
        // Each id is fetched through BackendService.getAuthor and the list is saved with
        // AppUtils.saveAuthors, the same path the catalogue takes; each saved record then gets the
        // followed flag and is written back. With no ids nothing is stored.
        BackendService backend = new BackendClient("https://backend.example/api/v1").backendService;
        List<co.selvenix.models.AuthorGson> authors = new ArrayList<>();
        for (long id : ids) {
            authors.add(backend.getAuthor(id));
        }
        for (AuthorRecord author : AppUtils.saveAuthors(app, authors)) {
            author.followed = followed;
            app.daoSession.authorDao.update(author);
        }
    }

    private AuthorRecord author(String name) {
        // Expects at most one stored author of that name.
        return app.daoSession.authorDao.queryBuilder().where(AuthorDao.Properties.Name.eq(name)).unique();
    }

    /** count posts of the author, a day apart, the newest first. */
    private void storePosts(AuthorRecord author, int count) {
        for (int i = 0; i < count; i++) {
            // The image points at the backend's own image path, derived from backend.url.
            String image = System.getProperty("backend.url").replace("/api/v1", "/images/post-red.png");
            // Post i gets the title "name i", its own link and guid, and a date of 1000 minus i
            // days after the epoch: post 0 gets day 1000 and post 1 gets day 999, so the lower the
            // index, the newer the post.
            app.daoSession.postDao.insert(new Post(null, author.name + " " + i, "https://inkwell.example/" + i, "",
                    image, "", "", "guid-" + i, false, false, false, new Date(86400000L * (1000 - i)), author.id, null));
        }
    }

    /** The old home as the app opens it when the new version is switched off. */
    private HomeActivity startHome() {
        // Relies on setUp's flags, so the started screen must be HomeActivity or the assertion in
        // open fails.
        AppUtils.openHome(app);
        return next(app, HomeActivity.class);
    }

    /** The screen that from started last, started with the intent it gave. */
    private static <T extends Activity> T next(Context from, Class<T> type) {
        // Drops the controller; use open where the activity's lifecycle must be driven later.
        return open(from, type).get();
    }

    private static <T extends Activity> ActivityController<T> open(Context from, Class<T> type) {
        // Runs pending main-looper tasks first, so a startActivity that was posted has been
        // recorded.
        idle();
        // Takes and removes the application's last started intent, so each started screen can be
        // opened only once; with none started the intent is null and this fails.
        Intent intent = shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // as on a device, the new screen gets a copy of the intent that went through a Parcel
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel fails on extras that cannot be parcelled, as a
        // real launch would.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // Set so that Parcelable extras of the app's own classes can be read back.
        intent.setExtrasClassLoader(from.getClassLoader());
        parcel.recycle();
        // setup takes the activity through create, start and resume, and visible attaches its
        // window so views are laid out and can be clicked.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        // Lets work posted while the screen opened, such as first loads, run before the caller
        // looks at it.
        idle();
        return controller;
    }

    private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Looks only at the home's top-level support fragments and returns the first of the type;
        // nested fragments are not searched.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // Runs pending layout first; only rows currently laid out are read, not every item in the
        // adapter.
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and in order: the view itself if it matches, else the first match in its
        // children in index order, else null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** One GET of the stand-in, as the token's user ("" for none). */
    private static JsonObject api(String path, String token) throws Exception {
        // A plain GET against backend.url plus the path.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + path).openConnection();
        if (!token.isEmpty()) {
            // Sent only with a non-empty token, in the form AppUtils.buildAuthToken gives, so ""
            // reads the backend as an anonymous user.
            connection.setRequestProperty("Authorization", AppUtils.buildAuthToken(token));
        }
        // An error status makes getInputStream throw, and a body that is not a JSON object makes
        // getAsJsonObject throw, so either fails the test.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /** A finger's tap on the view, and the wait that tells it from a double tap. */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, both with the same down time, as one
        // finger's tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        // Advances the main looper's clock by 1 s, so a tap held back while a second one might
        // come is finally reported as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        // Runs the tasks due now without moving the main looper's clock, so delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving on (the image loader batches its results on its own
     * timed thread), until the condition holds; fails after 15 s.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time, since the condition may wait on threads that the
        // looper's clock does not drive.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round first advances the looper's clock by 50 ms and runs what became due, so
            // even a condition already true costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // A short real sleep gives background threads time to deliver their results before the
            // next round.
            Thread.sleep(10);
        }
        // Throws an AssertionError naming what was awaited, which ends the test.
        fail("timed out waiting for " + what);
    }
}
