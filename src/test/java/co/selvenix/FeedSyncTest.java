/*
 * Runs one background sync end to end: the test binds SyncService, starts a sync through its
 * ISyncAdapter binder and waits on the ISyncContext callback before checking the database. Setup
 * saves two backend authors, marks one followed and flagged for repair with a base URL that serves
 * nothing, and seeds 308 posts so the sync has something to repair, fetch and trim. The same sync
 * then runs a second time to show it adds nothing.
 */
package co.selvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;

import app.ui.AppUtils;
import app.ui.AuthorRecord;
import app.ui.BackendClient;
import app.ui.ComicklyApplication;
import app.ui.DaoSession;

import co.selvenix.syncAdapter.SyncService;
import co.selvenix.web.BackendService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * One background sync, started the way the sync manager starts it (through SyncService's
 * binder): a flagged author repaired from the backend, its feed fetched, old posts trimmed.
 */
@RunWith(RobolectricTestRunner.class)
public final class FeedSyncTest {

    /**
     * Only stops the server; the test starts it itself.
     */
    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void syncRepairsFetchesAndTrims() throws Exception {
        TestBackend.start();
        ComicklyApplication app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        DaoSession session = app.getDaoSession();
        BackendService backend = new BackendClient("https://backend.example/api/v1").backendService;
        List<AuthorRecord> authors = AppUtils.saveAuthors(app, Arrays.asList(backend.getAuthor(1), backend.getAuthor(2)));
        AuthorRecord inkwell = authors.get(0);
        AuthorRecord panelPress = authors.get(1);
        // followed, its feed failed at an address that no longer serves it
        inkwell.followed = true;
        inkwell.repair = true;
        // Nothing serves the feed at port 1, so the later assertion expects repair to have swapped
        // in a loopback address on another port, taken from the backend.
        inkwell.baseUrl = "http://127.0.0.1:1";
        session.authorDao.update(inkwell);
        List<Post> stored = new ArrayList<Post>();
        // 305 non-favourite posts dated days 0 to 304, each newer than the last; with the feed's
        // posts this exceeds the 300 the sync keeps.
        for (int i = 0; i < 305; i++) {
            stored.add(post(inkwell, "old-" + i, false, i));
        }
        // A favourite dated day 0, the oldest age, which must survive the trim.
        stored.add(post(inkwell, "kept", true, 0));
        // panelPress is not followed, so its non-favourite post is expected to be removed and only
        // its favourite kept.
        stored.add(post(panelPress, "unfollowed", false, 0));
        stored.add(post(panelPress, "unfollowed-kept", true, 0));
        // All 308 rows are written in one transaction.
        session.postDao.insertInTx(stored);

        sync(app);

        // Detaching forces load to read the row the sync wrote instead of the cached entity.
        session.authorDao.detach(inkwell);
        inkwell = session.authorDao.load(inkwell.id);
        assertEquals(false, inkwell.repair);
        assertTrue(inkwell.baseUrl.startsWith("http://127.0.0.1:") && !inkwell.baseUrl.endsWith(":1"));
        // 305 old + 2 fetched non-favourite posts trimmed to the newest 300, favourites kept
        List<Post> left = session.postDao.queryBuilder().where(PostDao.Properties.AuthorId.eq(inkwell.id),
                PostDao.Properties.IsFavorite.eq(false)).orderAsc(PostDao.Properties.PublishDate).list();
        assertEquals(300, left.size());
        // 305 old plus 2 fetched is 307; keeping the newest 300 drops 7, days 0 to 6, so old-7 is
        // now the oldest left and the fetched inkwell-2 the newest.
        assertEquals("old-7", left.get(0).guid);
        assertEquals("inkwell-2", left.get(299).guid);
        assertEquals(1, session.postDao.queryBuilder().where(PostDao.Properties.Guid.eq("kept")).count());
        List<Post> unfollowed = session.postDao.queryBuilder().where(PostDao.Properties.AuthorId.eq(panelPress.id)).list();
        assertEquals(1, unfollowed.size());
        assertEquals("unfollowed-kept", unfollowed.get(0).guid);

        // a second sync with nothing new adds nothing
        long count = session.postDao.count();
        sync(app);
        assertEquals(count, session.postDao.count());
    }

    /** One sync, started as the sync manager (the system) starts it through SyncService's binder. */
    private static void sync(ComicklyApplication app) throws Exception {
        // Binder calls made after this report the system uid as their caller, as a sync started by
        // the sync manager would.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // onBind returns SyncService's binder; asInterface on a local binder returns that object
        // itself, so startSync runs in this process.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
        // Counted down in onFinished; the await blocks this thread up to 20 seconds and fails the
        // test if the sync never reports back.
        final CountDownLatch finished = new CountDownLatch(1);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, app.getPackageName(), new Account(app.getPackageName(), app.getPackageName()), new Bundle());
        assertTrue(finished.await(20, TimeUnit.SECONDS));
    }

    /**
     * Dated day whole days after the epoch at 86400000 ms a day, so day 3 is 259200000 ms, which
     * gives the posts a strict age order; favorite is the flag the trim spares.
     */
    private static Post post(AuthorRecord author, String guid, boolean favorite, int day) {
        return new Post(null, guid, "", "", "", "", "", guid, favorite, false, false, new Date(86400000L * day),
                author.id, null);
    }
}
