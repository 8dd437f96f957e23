/*
 * Drives the app's push services under Robolectric against the local backend that TestBackend
 * starts. Message intents go to ComicklyGcmListenerService, and the test waits for the
 * notifications they raise. The instance-ID listener's refresh intent is replayed into
 * InstanceIdRefreshService, and its outcome is read from the user preferences. These services
 * finish their work later, so the helpers poll a preference or the notification count every 20 ms,
 * for at most 250 rounds (about five seconds), before they read the result. Each test starts the
 * backend, and tearDown stops it, which also clears backend.url.
 */
package co.selvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import app.ui.ComicklyApplication;
import app.ui.InstanceIdRefreshService;
import app.ui.SendTokenTask;

import backend.BackendServer;

import co.selvenix.activities.NewHomeActivity;
import co.selvenix.services.ComicklyGcmListenerService;
import co.selvenix.services.ComicklyInstanceIDListenerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push: each message type raising its notification; the install's token sent to the backend for
 * the signed-in account, on a token refresh and once after the switch to the new version.
 */
@RunWith(RobolectricTestRunner.class)
public final class PushTest {

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void tokenRefreshSendsTheTokenForTheSignedInAccount() throws Exception {
        TestBackend.start();
        ComicklyApplication app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences user = app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        // sent_token_to_server starts false so that only the refresh run can set it. The later
        // assertTrue shows that the backend accepts this token.
        user.edit().putString("user_token", "alice-token").putBoolean("sent_token_to_server", false).commit();

        // The listener only hands off to another service. The test reads back the service intent
        // it started and runs that service itself, because Robolectric does not start services on
        // its own.
        Robolectric.buildService(ComicklyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(InstanceIdRefreshService.class.getName(), refresh.getComponent().getClassName());
        assertTrue(sent(app, refresh));

        // a token the backend does not know: nothing is registered
        user.edit().putString("user_token", "expired-token").commit();
        // The same refresh intent is replayed, so the stored token is the only difference between
        // the two runs.
        assertFalse(sent(app, refresh));
    }

    @Test
    public void sendTokenTaskMarksTheDataMigratedOnceTheTokenIsSent() throws Exception {
        TestBackend.start();
        ComicklyApplication app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putString("user_token", "alice-token").commit();
        SharedPreferences appPrefs = app.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE);
        // The task finishes later. Each round idles the main looper, so anything the task posts
        // there can run, and the loop stops as soon as is_data_migrated turns true.
        new SendTokenTask(app).execute();
        for (int i = 0; i < 250 && !appPrefs.getBoolean("is_data_migrated", false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(appPrefs.getBoolean("is_data_migrated", false));
    }

    /** Runs the refresh service the intent names; what it recorded in sent_token_to_server. */
    private static boolean sent(ComicklyApplication app, Intent intent) throws InterruptedException {
        SharedPreferences user = app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
        // The key is removed rather than set to false, so the wait below can tell "not written
        // yet" apart from "written false".
        user.edit().remove("sent_token_to_server").commit();
        Robolectric.buildService(InstanceIdRefreshService.class, intent).create().startCommand(0, 1);
        // The wait is up to 250 sleeps of 20 ms. If the service never writes the key, the default
        // false is returned, so a timeout looks the same as a refused token.
        for (int i = 0; i < 250 && !user.contains("sent_token_to_server"); i++) {
            Thread.sleep(20);
        }
        return user.getBoolean("sent_token_to_server", false);
    }

    @Test
    public void eachMessageTypeRaisesItsNotification() throws Exception {
        BackendServer server = TestBackend.start();
        ComicklyApplication app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The avatar URL is the backend's base URL with the /api/v1 segment removed, so the type 4
        // large icon is fetched from the same local server.
        String user = "{\"id\":\"2\",\"username\":\"inkwell\",\"profile_pic_url\":\""
                + server.getBaseUrl().replace("/api/v1", "") + "/images/avatar-inkwell.png\"}";

        // Types 0 to 4 are delivered in order and each adds one notification, which is why exactly
        // five are expected at the end.
        Intent home = contentIntent(receive(app, "0", "Welcome back", null, null));
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        // The extras are key/value pairs. The string "7" given for android_version must be stored
        // as the int 7 in push_shared_prefs.
        Notification update = receive(app, "1", "New version", "show_notification", "true", "android_version", "7");
        assertEquals(Uri.parse("market://details?id=co.selvenix"), contentIntent(update).getData());
        assertEquals(7, app.getSharedPreferences("push_shared_prefs", Context.MODE_PRIVATE).getInt("android_version", 0));
        Intent comment = contentIntent(receive(app, "2", "New comment", "url", "https://app.example/posts/2"));
        assertEquals(Uri.parse("https://app.example/posts/2"), comment.getData());
        Intent friend = contentIntent(receive(app, "3", "New friend", "user", user));
        assertEquals(3, friend.getIntExtra("type", 0));
        assertEquals("2", friend.getStringExtra("id"));
        Notification follower = receive(app, "4", "New follower", "user", user);
        assertEquals(4, contentIntent(follower).getIntExtra("type", 0));
        assertEquals(user, contentIntent(follower).getStringExtra("user"));
        assertNotNull(follower.extras.getParcelable(Notification.EXTRA_LARGE_ICON));
        assertEquals("New follower", follower.extras.getString(Notification.EXTRA_TITLE));

        // switched off in the settings: nothing is shown
        app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putBoolean("show_notification", false).commit();
        // startMessage is used instead of receive, because no notification should appear. The
        // fixed 300 ms sleep gives the service time to act before the count is checked, and the
        // count must still be five.
        startMessage(app, "0", "Hidden", null, null);
        Thread.sleep(300);
        assertEquals(5, shadowOf(manager).size());
    }

    private static void startMessage(ComicklyApplication app, String type, String title, String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
                .putExtra("title", title).putExtra("message", title + ".");
        // Pairs are read two at a time. A null key skips its pair, and an odd trailing key with no
        // value is dropped by the i + 1 bound. For example, (null, null) adds nothing, while
        // ("url", u) adds url=u.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            if (extras[i] != null) {
                message.putExtra(extras[i], extras[i + 1]);
            }
        }
        Robolectric.buildService(ComicklyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    /** Delivers one message; the notification it raised. */
    private static Notification receive(ComicklyApplication app, String type, String title, String... extras)
            throws InterruptedException {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Counting before delivery lets the wait end as soon as one more notification exists. The
        // notification is then found by title rather than by index, so the order the manager
        // returns does not matter.
        int before = manager.size();
        startMessage(app, type, title, extras);
        for (int i = 0; i < 250 && manager.size() == before; i++) {
            Thread.sleep(20);
        }
        for (Notification n : manager.getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        // This is reached when no notification carries the title, including when the five-second
        // wait ran out.
        throw new AssertionError("no notification " + title);
    }

    private static Intent contentIntent(Notification notification) {
        // The saved intent is the one the PendingIntent was created with, so its component, data
        // and extras can be checked without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
