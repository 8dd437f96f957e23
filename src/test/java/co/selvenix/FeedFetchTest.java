/*
 * Robolectric tests that run FeedFetchTask and UserFeedFetchTask as AsyncTasks against
 * TestBackend, then read what they stored through the app's DaoSession. Authors are first saved
 * locally from the backend's author answers, so the tasks fetch the feed addresses those records
 * carry. The run helper executes a task and pumps the main looper until its Done flag is raised.
 * AuthorFetch and UserFetch subclass the real tasks only to capture what their callbacks deliver
 * and to raise that flag.
 */
package co.selvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.ui.AppUtils;
import app.ui.AuthorRecord;
import app.ui.BackendClient;
import app.ui.ComicklyApplication;
import app.ui.DaoSession;
import app.ui.FeedFetchTask;
import app.ui.OverflowMenuController;
import app.ui.UserFeedFetchTask;

import backend.BackendServer;

import co.selvenix.models.UserGson;
import co.selvenix.web.BackendService;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Authors' and users' feeds (RSS, Atom, RDF files of the backend stand-in) fetched, parsed and
 * stored by FeedFetchTask and UserFeedFetchTask.
 */
@RunWith(RobolectricTestRunner.class)
public final class FeedFetchTest {
    /**
     * Started before every test; its base URL without the API path is the host that the feeds'
     * image links are expected to be made absolute against.
     */
    private BackendServer server;
    private ComicklyApplication app;
    private DaoSession session;

    @Before
    public void setUp() throws IOException {
        server = TestBackend.start();
        app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        // The app's own session, so the test reads exactly the rows the tasks wrote.
        session = app.getDaoSession();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void authorsFeedsOfEachKindAreStoredOnce() {
        // backendService answers synchronously here, giving the three sample authors whose feeds
        // are fetched.
        BackendService backend = new BackendClient("https://backend.example/api/v1").backendService;
        // saveAuthors returns the records with database ids, which only() then uses as the
        // AuthorId to look up each author's posts.
        List<AuthorRecord> authors = AppUtils.saveAuthors(app, Arrays.asList(backend.getAuthor(1), backend.getAuthor(2),
                backend.getAuthor(3)));

        // All three authors go through one run: null errors means every feed parsed, and the five
        // posts come from the Atom, RSS and RDF feeds together.
        AuthorFetch fetch = run(new AuthorFetch(app), authors.toArray(new AuthorRecord[0]));
        assertNull(fetch.errors);
        assertEquals(5, fetch.posts.size());
        // Stripping the API path leaves the server root, so relative image paths in the feeds must
        // resolve to this host plus their path.
        String host = server.getBaseUrl().replace("/api/v1", "");
        Post atom = only(authors.get(0), "inkwell-2");
        assertEquals("Inkwell: The spill", atom.title);
        assertEquals(host + "/images/post-purple.png", atom.imageSrc);
        assertEquals("A spill on the page.", atom.description);
        Post rss = only(authors.get(1), "panelpress-1");
        assertEquals(host + "/images/post-red.png", rss.imageSrc);
        assertEquals("Where it all starts.", rss.description);
        assertEquals(1704268800000L, rss.publishDate.getTime());
        // The RDF post is expected under the feed's own address with a #1 fragment as its guid,
        // and it is marked to open in the web.
        Post rdf = only(authors.get(2), host + "/feeds/dotgrid.rdf#1");
        assertEquals(true, rdf.openInWeb);
        assertEquals(1704974400000L, rdf.publishDate.getTime());
        // Detaching drops greenDAO's cached entity, so load reads the row from the database and
        // proves lastUpdated was persisted, not only set in memory.
        session.authorDao.detach(authors.get(1));
        assertNotNull(session.authorDao.load(authors.get(1).id).lastUpdated);

        // fetched again once due: nothing new is stored
        authors.get(0).lastUpdated = null;
        // Clearing lastUpdated makes the author due again; when nothing new is stored the posts
        // callback gets null, and the table still holds five rows, so no post is stored twice.
        assertNull(run(new AuthorFetch(app), new AuthorRecord[] {authors.get(0)}).posts);
        assertEquals(5, session.postDao.count());
    }

    @Test
    public void feedErrorsAreReportedPerAuthor() {
        // A feed path the server does not serve gives a 404 entry keyed by author name; that
        // author is flagged for repair and still gets lastUpdated.
        AuthorRecord missing = author("Missing", server.getBaseUrl().replace("/api/v1", ""), "feeds/none.rss");
        // Nothing is expected to answer at this address, so the fetch fails without an HTTP
        // status; the task reports 102 for it and leaves lastUpdated null in the database.
        AuthorRecord offline = author("Offline", "http://127.0.0.1:1", "feeds/x.rss");
        AuthorFetch fetch = run(new AuthorFetch(app), new AuthorRecord[] {missing, offline});
        assertEquals(Integer.valueOf(404), fetch.errors.get("Missing"));
        assertEquals(Integer.valueOf(102), fetch.errors.get("Offline"));
        // The two failures are handled differently: only the 404 author is marked for repair.
        assertEquals(true, session.authorDao.load(missing.id).repair);
        assertNotNull(missing.lastUpdated);
        assertNull(session.authorDao.load(offline.id).lastUpdated);
    }

    @Test
    public void aUsersFeedIsStoredWithItsSyncTime() {
        // A one-slot array lets the anonymous callback hand the profile back; a failure rethrows
        // the RetrofitError where it is delivered.
        final UserGson[] user = new UserGson[1];
        new BackendClient("https://backend.example/api/v1").userService.getProfileById(AppUtils.buildAuthToken("alice-token"),
                "3", new Callback<UserGson>() {
                    @Override
                    public void success(UserGson result, Response response) {
                        user[0] = result;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw error;
                    }
                });
        // Up to 200 passes of idle, each sleeping 20 ms, wait for the profile to arrive on the
        // main looper.
        for (int i = 0; i < 200 && user[0] == null; i++) {
            idle();
        }
        // Taken before the run so lastSyncTime can only pass the check if the task itself set it.
        long before = System.currentTimeMillis();

        UserFetch fetch = run(new UserFetch(app), new UserGson[] {user[0]});
        assertNull(fetch.errors);
        // Newest first, so index 0 is the more recent of user 3's two posts.
        List<RssPost> posts = session.rssPostDao.queryBuilder().where(RssPostDao.Properties.UserId.eq("3"))
                .orderDesc(RssPostDao.Properties.PublishDate).list();
        assertEquals(2, posts.size());
        assertEquals("panelpress-2", posts.get(0).summary);
        assertEquals("Panel Press #2: Night shift", posts.get(0).title);
        // The stored user feed record must carry a sync time no earlier than the run's start.
        assertTrue(OverflowMenuController.findUserFeed(app, "3").lastSyncTime.getTime() >= before);
    }

    private AuthorRecord author(String name, String host, String path) {
        AuthorRecord record = new AuthorRecord();
        record.name = name;
        record.baseUrl = host;
        record.feedUrl = path;
        record.feedType = "rss";
        session.authorDao.insert(record);
        return record;
    }

    /**
     * greenDAO's unique() returns null when no row matches, so a missing post surfaces as a
     * NullPointerException on the first field read.
     */
    private Post only(AuthorRecord author, String guid) {
        return session.postDao.queryBuilder().where(PostDao.Properties.AuthorId.eq(author.id),
                PostDao.Properties.Guid.eq(guid)).unique();
    }

    /**
     * Runs what is queued on the main looper, then sleeps 20 ms so the tasks' background threads
     * and Retrofit can progress before the next pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the task and polls done() for up to 500 passes, about ten seconds of sleeping; the
     * assertion fails the test if the task never finished. T is returned so the caller keeps the
     * subclass and its captured fields.
     */
    private static <T extends Done> T run(T task, Object[] params) {
        ((android.os.AsyncTask) task).execute(params);
        for (int i = 0; i < 500 && !task.done(); i++) {
            idle();
        }
        assertTrue(task.done());
        return task;
    }

    /**
     * Lets run wait on either task subclass without knowing which it is.
     */
    private interface Done {
        boolean done();
    }

    /**
     * The test reads errors only after finished is set, so it relies on onErrors arriving no later
     * than onPostsLoaded.
     */
    private static final class AuthorFetch extends FeedFetchTask implements Done {
        List<Post> posts;
        /**
         * Null unless onErrors is called; keys are author names, values are status codes.
         */
        HashMap<String, Integer> errors;
        boolean finished;

        AuthorFetch(Context context) {
            super(context);
        }

        @Override
        public void onErrors(HashMap<String, Integer> errors) {
            this.errors = errors;
        }

        @Override
        public void onPostsLoaded(List<Post> list) {
            posts = list;
            finished = true;
        }

        @Override
        public boolean done() {
            return finished;
        }
    }

    /**
     * The same capture for UserFeedFetchTask, whose end is signalled by onFinished instead of a
     * post list.
     */
    private static final class UserFetch extends UserFeedFetchTask implements Done {
        HashMap<String, Integer> errors;
        boolean finished;

        UserFetch(Context context) {
            super(context);
        }

        @Override
        public void onErrors(HashMap<String, Integer> errors) {
            this.errors = errors;
        }

        @Override
        public void onFinished() {
            finished = true;
        }

        @Override
        public boolean done() {
            return finished;
        }
    }
}
