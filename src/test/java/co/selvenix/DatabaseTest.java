/*
 * One Robolectric test writes a row through each DAO of the app's DaoSession, detaches it so the
 * next load reads the table instead of handing back the inserted instance, and checks the fields
 * that come back. It also runs the author query with the four filters the sync uses, counts an
 * RssPost by guid and user id, and looks up a FeedRecord through
 * OverflowMenuController.findUserFeed, including a user id with no row.
 */
package co.selvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.ui.AuthorRecord;
import app.ui.ComicklyApplication;
import app.ui.DaoSession;
import app.ui.FeedRecord;
import app.ui.OverflowMenuController;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's database as ComicklyApplication opens it: rows written through each DAO come back from
 * SQLite field for field, in the columns the app's queries name.
 */
@RunWith(RobolectricTestRunner.class)
public final class DatabaseTest {

    @Test
    public void eachDaoWritesAndReadsItsTable() {
        ComicklyApplication app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        DaoSession session = app.getDaoSession();

        // The null id is filled in by insert, since author.id is read afterwards for load and
        // comparison.
        AuthorRecord author = new AuthorRecord(null, 7L, "Inkwell", "https://inkwell.example", "http://feeds.example",
                "feeds/inkwell.atom", "format", "atom1", "logo.png", "banner.png", 120L, "Ink comics", true, "atom",
                true, false, false, new Date(5000), true);
        session.authorDao.insert(author);
        session.authorDao.detach(author);
        AuthorRecord loaded = session.authorDao.load(author.id);
        // A distinct object shows load built the author from the stored row.
        assertNotSame(author, loaded);
        assertEquals("http://feeds.example", loaded.baseUrl);
        assertEquals("feeds/inkwell.atom", loaded.feedUrl);
        assertEquals(false, loaded.expired);
        assertEquals(true, loaded.repair);
        assertEquals(new Date(5000), loaded.lastUpdated);
        // the columns the sync queries: REPAIR holds repair, IS_FOLLOWING followed, FEED_URL baseUrl
        assertEquals(author.id, session.authorDao.queryBuilder().where(AuthorDao.Properties.Repair.eq(true),
                AuthorDao.Properties.IsFollowing.eq(true), AuthorDao.Properties.FeedUrl.eq("http://feeds.example"),
                AuthorDao.Properties.Expired.eq(false)).unique().id);

        // The post's authorId is the author inserted above, linking the two rows.
        Post post = new Post(null, "Fresh nib", "http://feeds.example/1", "A new nib.", "http://feeds.example/1.png",
                "", "nib", "inkwell-1", false, false, true, new Date(9000), author.id, null);
        session.postDao.insert(post);
        session.postDao.detach(post);
        Post loadedPost = session.postDao.load(post.id);
        assertEquals("inkwell-1", loadedPost.guid);
        assertEquals(author.id, loadedPost.authorId);
        assertEquals(new Date(9000), loadedPost.publishDate);
        assertEquals(true, loadedPost.openInWeb);

        RssPost rssPost = new RssPost(null, "3", "Night shift", "http://feeds.example/2", "Begins.", "", "", "",
                "panelpress-2", false, false, false, new Date(7000));
        session.rssPostDao.insert(rssPost);
        // Exactly one match shows the guid and user id were stored in the columns these properties
        // name.
        assertEquals(1, session.rssPostDao.queryBuilder().where(RssPostDao.Properties.Guid.eq("panelpress-2"),
                RssPostDao.Properties.UserId.eq("3")).count());
        session.rssPostDao.detach(rssPost);
        assertEquals("panelpress-2", session.rssPostDao.load(rssPost.id).summary);

        FeedRecord feed = new FeedRecord(null, "3", new Date(3000));
        session.userFeedDao.insert(feed);
        session.userFeedDao.detach(feed);
        // The lookup goes through the application by user id and should find the row inserted for
        // "3".
        FeedRecord found = OverflowMenuController.findUserFeed(app, "3");
        assertEquals(feed.id, found.id);
        assertEquals(new Date(3000), found.lastSyncTime);
        // An id with no row gives null rather than throwing.
        assertTrue(OverflowMenuController.findUserFeed(app, "4") == null);
    }
}
