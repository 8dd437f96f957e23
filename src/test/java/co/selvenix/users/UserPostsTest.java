/*
 * Drives the profile screen under Robolectric against TestBackend and checks the app's views and
 * stored rows against what the backend itself serves. The first test reads the feed's RSS over
 * HTTP with feedTitles and compares those titles with the RssPost rows of user 3 and with the list
 * rows. It then follows one post into the swipe pages, the info dialog, the bar animation, sharing
 * and saving. The second test builds its expected liked titles by walking every cursor page with
 * likedTitles. Each test calls TestBackend.start itself, and tearDown pairs it with a stop.
 */
package co.selvenix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ComicklyApplication;
import app.ui.PhotoViewerFragment;
import app.ui.ProfileActivity;
import app.ui.RssPostsSwipeActivity;

import co.selvenix.R;
import co.selvenix.RssPost;
import co.selvenix.RssPostDao;
import co.selvenix.TestBackend;
import co.selvenix.fragments.posts.UserLikedPostsFragment;
import co.selvenix.fragments.posts.UserPostsFragment;

import com.google.gson.JsonElement;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's feed posts on the profile: fetched from the user's feed, stored, read back from the
 * database and shown; a tapped post opens its image pages. Then the posts the user liked.
 */
@RunWith(RobolectricTestRunner.class)
public final class UserPostsTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, passing or failing, so each test's TestBackend.start
        // is always followed by a stop.
        TestBackend.stop();
    }

    @Test
    public void feedPostsAreStoredShownAndOpened() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Ui.signIn(app, "1", "alice-token", 3);
        // Its text becomes the intent's "user" extra next to the id extra "3". Both are on the
        // intent before setup() runs the activity's create, start and resume, so the activity sees
        // them from its first lifecycle call.
        String panelPress = Ui.api("GET", "/users/3", "alice-token").toString();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("id", "3").putExtra("user", panelPress)).setup().get();
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        final UserPostsFragment posts = Ui.fragment(profile, UserPostsFragment.class);
        final RecyclerView list = (RecyclerView) posts.getView().findViewById(R.id.user_post_list);
        // The expected titles come from the raw feed and not from the app, so the list and the
        // database are both checked against a source the app did not produce. Their order is the
        // feed's own order.
        final List<String> titles = feedTitles();
        // The condition compares only the adapter's count with the feed's item count. Text and
        // order are asserted below once it holds.
        Ui.waitFor("the feed's posts", () -> list.getAdapter().getItemCount() == titles.size());

        // The Robolectric application is cast to ComicklyApplication, so this test needs that
        // class to be the app's application class.
        RssPostDao dao = ((ComicklyApplication) app).getDaoSession().rssPostDao;
        // Only rows of user 3 are read, newest PublishDate first, to line up with the feed's
        // newest-first order. As a result, stored.get(1), titles.get(1) and list row 1 are meant
        // to be the same post.
        List<RssPost> stored = dao.queryBuilder().where(RssPostDao.Properties.UserId.eq("3"))
                .orderDesc(RssPostDao.Properties.PublishDate).list();
        List<String> storedTitles = new ArrayList<>();
        for (RssPost post : stored) {
            storedTitles.add(post.title);
        }
        // Equal lists mean each feed item was stored once and in the same order. A duplicate or
        // missing row changes the size and fails here.
        assertEquals(titles, storedTitles);
        assertEquals(titles, Ui.rowTexts(list, R.id.user_post_title));

        // A refresh right after the sync keeps the stored posts and only stops the spinner.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) posts.getView().findViewById(R.id.user_posts_refresh);
        // The spinner is switched on by hand first, so isRefreshing() turning false afterwards
        // shows the listener itself stopped it.
        refresh.setRefreshing(true);
        Ui.refreshListener(refresh).onRefresh();
        // Asserted straight after onRefresh returns, with the main looper not idled in between.
        assertFalse(refresh.isRefreshing());
        // The count is unchanged, so the refresh neither cleared nor duplicated the stored posts.
        assertEquals(titles.size(), list.getAdapter().getItemCount());

        // Child 1 is the second newest post. getChildAt counts only laid-out children, so at least
        // two rows must be on screen.
        list.getChildAt(1).performClick();
        // Under Robolectric the click only records the intent. The swipe activity is then built by
        // hand from that recorded intent.
        Intent swipe = shadowOf(profile).getNextStartedActivity();
        assertEquals(RssPostsSwipeActivity.class.getName(), swipe.getComponent().getClassName());
        RssPostsSwipeActivity pages = Robolectric.buildActivity(RssPostsSwipeActivity.class, swipe).setup().get();
        Ui.fragment(pages, PhotoViewerFragment.class);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        final PhotoViewerFragment page = (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The pager must open at the tapped post, so the page's title is the feed's second title.
        assertEquals(titles.get(1), ((TextView) page.getView().findViewById(R.id.comic_title)).getText().toString());
        // The drawable stays null until an image is set, so a non-null drawable shows the post's
        // image reached the view.
        Ui.waitFor("the image", () -> ((android.widget.ImageView) page.getView().findViewById(R.id.comic_image)).getDrawable() != null);

        page.getView().findViewById(R.id.comic_info).performClick();
        EditText description = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.description);
        // The dialog shows the stored row's description. This relies on the DAO order matching the
        // list order checked above, so that stored.get(1) is the post on this page.
        assertEquals(stored.get(1).description, description.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();

        // A tap on the image slides the bars away.
        page.onViewTap(page.getView().findViewById(R.id.comic_image), 0, 0);
        // Advances the main looper's clock by one second so the posted animation frames run. The
        // assertion below then expects the top bar moved up by its full height, within 0.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-page.getView().findViewById(R.id.comic_view_top_bar).getHeight(),
                page.getView().findViewById(R.id.comic_view_top_bar).getTranslationY(), 0.5f);

        // Sharing waits for the storage permission; once granted, the image is saved and shared.
        page.getView().findViewById(R.id.share_button).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(pages).getLastRequestedPermission();
        // The first requested permission must be write access to external storage. The request's
        // code and permissions are handed back unchanged in the result call below.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Nothing is shared before the answer: what started is the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pages).getNextStartedActivity().getAction());
        // The grant is set on the shadow application before the result callback runs, so any
        // permission check made inside onRequestPermissionsResult already sees it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the activity's handler directly, as the system would after the user allows the
        // request. The single result matches the single requested permission.
        pages.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // getNextStartedActivity removes the intents it returns, in order. The permission request
        // was already taken above, so this must be the chooser.
        Intent share = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        File downloads = Environment.getExternalStoragePublicDirectory("Download");
        // Sharing leaves the image at the fixed path comickly/extras/comic.jpg under Download.
        assertTrue(new File(downloads, "comickly/extras/comic.jpg").isFile());
        // Saving writes the image under the user's name and the post's date.
        page.getView().findViewById(R.id.save_image_button).performClick();
        // The date is concatenated as it stands. For example, a publishDate whose string form is P
        // gives "Panel Press-P.jpg", so that string form decides the file name.
        assertTrue(new File(downloads, "comickly/Panel Press-" + stored.get(1).publishDate + ".jpg").isFile());
    }

    @Test
    public void likedPostsArePagedAndRefreshed() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // This token is passed with id "4" to Ui.signIn and is also used below to read the
        // expected liked titles. The app and the expectation therefore use the same token.
        String bob = Ui.login("bob", "bob-pass");
        Ui.signIn(app, "4", bob, 3);
        // Four liked posts: more than a page.
        Ui.api("POST", "/posts/1/like", "alice-token");
        Ui.api("POST", "/posts/3/like", "alice-token");
        // Alice's user JSON is requested with an empty token and given to the profile with id "1",
        // so Alice's profile is shown while the app holds bob's token.
        String alice = Ui.api("GET", "/users/1", "").toString();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("id", "1").putExtra("user", alice)).setup().get();
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        UserLikedPostsFragment liked = Ui.fragment(profile, UserLikedPostsFragment.class);
        final RecyclerView list = (RecyclerView) liked.getView().findViewById(R.id.list);
        // The expectation covers every cursor page, so the check below passes only if the list
        // also loads past its first page.
        final List<String> expected = likedTitles("/users/1/liked_posts", bob);
        Ui.waitFor("the liked posts", () -> {
            // The row texts read here are discarded; only the count below decides the condition.
            Ui.rowTexts(list, R.id.text_post_title);
            return list.getAdapter().getItemCount() == expected.size();
        });
        assertEquals(expected, Ui.rowTexts(list, R.id.text_post_title));

        // Alice likes one more post; a refresh brings it in at the top.
        Ui.api("POST", "/posts/5/like", "alice-token");
        // The refresh listener is called directly rather than through a swipe gesture.
        Ui.refreshListener((SwipeRefreshLayout) liked.getView().findViewById(R.id.swipe_refresh)).onRefresh();
        // Re-read after the extra like, so the expected count and order include post 5. The
        // condition compares counts, and the assertion below compares titles and order.
        final List<String> now = likedTitles("/users/1/liked_posts", bob);
        Ui.waitFor("the refresh", () -> list.getAdapter().getItemCount() == now.size());
        assertEquals(now, Ui.rowTexts(list, R.id.text_post_title));
    }

    /** The titles of the items of the stand-in's feed of panelpress, newest first as it lists them. */
    private static List<String> feedTitles() throws Exception {
        // Removing "/api/v1" from the backend URL leaves the server root the feed is served from.
        // replace removes every occurrence, and an unset backend.url property makes getProperty
        // return null, which throws NullPointerException here.
        java.net.URL url = new java.net.URL(System.getProperty("backend.url").replace("/api/v1", "") + "/feeds/panelpress.rss");
        // Decoded as UTF-8 whatever charset the feed declares.
        String rss = new String(url.openStream().readAllBytes(), "UTF-8");
        // Only an item whose first child is <title>, with nothing but whitespace after <item>,
        // matches. For example, "<item>\n  <title>Ep 5</title>" gives "Ep 5". A title holding any
        // "<", such as a CDATA section, does not match and that item is skipped, and entities such
        // as "&amp;" are kept undecoded.
        Matcher items = Pattern.compile("<item>\\s*<title>([^<]*)</title>").matcher(rss);
        List<String> titles = new ArrayList<>();
        while (items.find()) {
            titles.add(items.group(1));
        }
        return titles;
    }

    /** The titles of every post the stand-in lists at path, over all its pages. */
    private static List<String> likedTitles(String path, String token) throws Exception {
        List<String> titles = new ArrayList<>();
        // The first request sends an empty cursor, so its path ends in "?cursor=".
        String cursor = "";
        while (true) {
            // Each page is a JSON object with "results", "more" and "cursor". The cursor string is
            // appended to the query as it is, without encoding.
            com.google.gson.JsonObject page = Ui.api("GET", path + "?cursor=" + cursor, token).getAsJsonObject();
            for (JsonElement post : page.getAsJsonArray("results")) {
                titles.add(post.getAsJsonObject().get("title").getAsString());
            }
            // A page without a "more" member makes get return null, and getAsBoolean then throws
            // NullPointerException.
            if (!page.get("more").getAsBoolean()) {
                return titles;
            }
            // The next request asks for the page after the cursor this page returned.
            cursor = page.get("cursor").getAsString();
        }
    }
}
