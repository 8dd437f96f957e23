package co.selvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.ui.ComicklyApplication;
import app.ui.InstanceIdRefreshService;
import app.ui.SendTokenTask;

import co.selvenix.services.ComicklyInstanceIDListenerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: the install's token sent to the backend for the signed-in account, on a token refresh
 * and once after the switch to the new version.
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
        user.edit().putString("user_token", "alice-token").putBoolean("sent_token_to_server", false).commit();

        Robolectric.buildService(ComicklyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(InstanceIdRefreshService.class.getName(), refresh.getComponent().getClassName());
        assertTrue(sent(app, refresh));

        // a token the backend does not know: nothing is registered
        user.edit().putString("user_token", "expired-token").commit();
        assertFalse(sent(app, refresh));
    }

    @Test
    public void sendTokenTaskMarksTheDataMigratedOnceTheTokenIsSent() throws Exception {
        TestBackend.start();
        ComicklyApplication app = (ComicklyApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putString("user_token", "alice-token").commit();
        SharedPreferences appPrefs = app.getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE);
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
        user.edit().remove("sent_token_to_server").commit();
        Robolectric.buildService(InstanceIdRefreshService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 250 && !user.contains("sent_token_to_server"); i++) {
            Thread.sleep(20);
        }
        return user.getBoolean("sent_token_to_server", false);
    }
}
