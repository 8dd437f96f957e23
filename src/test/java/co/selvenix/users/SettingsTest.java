/*
 * Tests the settings tab of the new home activity row by row, using positions in its ListView.
 * Rows 0 to 4 are the two switches, storage access, the report e-mail and the FAQ page. Row 7
 * opens change password and row 8 logs out. The session lives in the user_data_prefs
 * SharedPreferences, which Ui.signIn writes and the app reads. Password change and logout are both
 * checked at the backend: the old token must come back 401. The access token event is caught
 * through onEvent while the test is registered on EventBus.
 */
package co.selvenix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.FragmentHostActivity;
import app.ui.SignInPromptFragment;

import co.selvenix.R;
import co.selvenix.SingleTaskHome;
import co.selvenix.TestBackend;
import co.selvenix.activities.NewHomeActivity;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.fragments.users.ChangePasswordFragment;
import co.selvenix.fragments.users.SettingsFragment;

import com.facebook.AccessToken;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings tab of the new home: the switches and the storage row, the report e-mail and the
 * links, change password, and logout for each login method.
 */
@RunWith(RobolectricTestRunner.class)
public final class SettingsTest {
    /**
     * Set by onEvent; the password test polls it as its signal that the change finished.
     */
    private UpdateAccessTokenEvent tokenEvent;

    @After
    public void tearDown() {
        // Stops the backend so each test starts from fresh accounts and tokens.
        TestBackend.stop();
    }

    @Test
    public void switchesStorageMailAndLinks() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Ui.signIn(app, "1", "alice-token", 3);
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        NewHomeActivity home = controller.get();
        ListView list = settings(home);
        SharedPreferences prefs = app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);

        row(list, 0).performClick();
        row(list, 1).performClick();
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the assertion.
        assertFalse(prefs.getBoolean("show_notification", true));
        assertTrue(prefs.getBoolean("show_nsfw", false));

        TextView access = (TextView) row(list, 2).findViewById(R.id.access_text);
        assertEquals("Not granted", access.getText().toString());
        // Tapping the storage row asks for the permission; Robolectric only records the request.
        row(list, 2).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not call back by itself, so the grant is set on the application shadow
        // and the result is delivered by hand with the recorded request code.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Granted", ShadowToast.getTextOfLatestToast());
        // The assertion reads the TextView taken before the click, so it checks that this same row
        // view shows the new state after the activity resumes.
        controller.pause().resume();
        assertEquals("Granted", access.getText().toString());

        click(list, 3);
        // The e-mail goes out as a chooser, and the mail intent sits inside it under EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The scheme-specific part is the address without its scheme.
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        click(list, 4);
        // The FAQ opens in a dialog holding a WebView, not in another activity.
        WebView faq = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web_page);
        assertEquals("https://app.example/frequently-asked-questions", shadowOf(faq).getLastLoadedUrl());
    }

    @Test
    public void changePasswordStoresTheNewToken() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Ui.signIn(app, "1", "alice-token", 3);
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Row 7 starts another activity, which the test builds itself from the recorded intent.
        click(settings(home), 7);
        Intent intent = shadowOf(home).getNextStartedActivity();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        ChangePasswordFragment fragment = Ui.fragment(host, ChangePasswordFragment.class);
        ((EditText) fragment.getView().findViewById(R.id.current_password)).setText("alice-pass");
        ((EditText) fragment.getView().findViewById(R.id.new_password)).setText("alice-pass-2");
        ((EditText) fragment.getView().findViewById(R.id.confirm_password)).setText("alice-pass-2");
        // Registered before the click so the token event cannot be posted before anyone listens.
        EventBus.getDefault().register(this);
        try {
            fragment.getView().findViewById(R.id.change_password).performClick();
            Ui.waitFor("the new token", () -> tokenEvent != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // A successful change closes the screen.
        assertTrue(host.isFinishing());
        // The default "" cannot equal a real token, so a missing stored token fails the equality
        // below.
        String token = app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
        assertEquals(tokenEvent.accessToken, token);
        // The stand-in knows Alice by the new token, and no longer by the old one.
        assertTrue(Ui.api("GET", "/users/2", token).getAsJsonObject().get("is_friend").getAsBoolean());
        // The old token is rejected with 401 once the password has changed.
        assertEquals(401, Ui.status("/users/2", "alice-token"));
    }

    @Test
    public void logoutByEachLoginMethod() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Adds a Google account to the account manager shadow for the Google logout to find.
        shadowOf(AccountManager.get(app)).addAccount(new Account("alice@example.com", "com.google"));
        // Parallel to ids and methods: each index is one user signing in with one method. The
        // third user's token comes from a fresh login.
        String[] tokens = {"alice-token", "inkwell-token", Ui.login("bob", "bob-pass")};
        String[] ids = {"1", "2", "4"};
        // Each signs out: 3 through the backend alone, 1 Facebook first, 2 Google first.
        int[] methods = {3, 1, 2};
        // Each pass overwrites the session in the same prefs, so the passes run in order and share
        // no state beyond the backend.
        for (int i = 0; i < 3; i++) {
            Ui.signIn(app, ids[i], tokens[i], methods[i]);
            // A Facebook token is set in every pass, so the last assertion shows which methods
            // clear it: it must be null only after method 1.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-" + ids[i], new android.os.Bundle(), java.util.Collections.<String>emptySet(), java.util.Collections.<String>emptySet()));
            ActivityController<NewHomeActivity> running = Robolectric.buildActivity(NewHomeActivity.class).setup();
            click(settings(running.get()), 8);
            final SharedPreferences prefs = app.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE);
            // The cleared user_token key marks the end of the logout, which may finish off the
            // main thread.
            Ui.waitFor("logout " + methods[i], () -> !prefs.contains("user_token"));
            // The home the user sees now asks to sign in.
            NewHomeActivity seen = SingleTaskHome.deliver(running, shadowOf(running.get()).getNextStartedActivity()).get();
            seen.findViewById(R.id.btn_settings).performClick();
            // Waits until the settings tab shows a sign-in prompt; it fails by timeout if it never
            // appears.
            Ui.fragment(seen, SignInPromptFragment.class);
            // The stand-in no longer knows the user by the token.
            assertEquals(401, Ui.status("/users/1", tokens[i]));
            assertEquals(methods[i] == 1, AccessToken.getCurrentAccessToken() == null);
        }
    }

    /**
     * EventBus 2 finds handlers by the onEvent name and its parameter type, so this method must
     * keep that name and stay public.
     */
    public void onEvent(UpdateAccessTokenEvent event) {
        tokenEvent = event;
    }

    /**
     * Switches the home to its settings tab and waits for SettingsFragment's view before returning
     * its list.
     */
    private static ListView settings(NewHomeActivity home) throws Exception {
        home.findViewById(R.id.btn_settings).performClick();
        return (ListView) Ui.fragment(home, SettingsFragment.class).getView().findViewById(R.id.list_view);
    }

    private static android.view.View row(ListView list, int position) {
        // No convertView is passed, so the adapter may build a fresh, detached row view on every
        // call.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // The position is passed as both position and id, so the list's item click listener sees
        // the row as the user would tap it.
        list.performItemClick(row(list, position), position, position);
    }
}
