/*
 * Exercises ComicklyActivity, the launcher, and each route out of it under Robolectric. The routes
 * are sign-in, password reset, three-step sign-up with an avatar crop, Google and Facebook
 * accounts taken from AccountManager, skip, and a stored token. setUp starts a fresh backend from
 * the sample data and tearDown stops it. Network answers arrive through the main looper, so the
 * tests move forward with idleUntil, which idles the looper and polls a condition. Results are
 * read from shared preferences, toasts, started intents and the backend's own /users endpoint.
 * Robolectric does not launch started screens, so each test takes the next started intent and
 * builds that activity itself.
 */
package co.selvenix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.FragmentHostActivity;
import app.ui.ImageCropActivity;
import app.ui.SdkHostActivity;
import app.ui.SignInActivity;
import app.ui.SignUpHost;

import co.selvenix.R;
import co.selvenix.TestBackend;
import co.selvenix.fragments.login.ValidateUserNameDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher and every way in from it, against the backend stand-in: each ends where the app
 * sends it with the session stored.
 */
@RunWith(RobolectricTestRunner.class)
public final class ComicklyActivityTest {
    private Application app;

    @Before
    public void setUp() throws IOException {
        // The backend must be up before any activity is built, because the launcher asks for its
        // settings as soon as it starts.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    @Test
    public void startsWithTheSignInChoicesWhenNoUserIsStored() {
        ComicklyActivity launcher = launcher();
        // All five choices must be visible on a fresh install. isShown fails if the view or any of
        // its ancestors is hidden.
        int[] choices = {R.id.google_sign_in_view, R.id.fb_login_view, R.id.reader_wrapper_view,
                R.id.settings_button, R.id.logout_wrapper_view};
        for (int id : choices) {
            assertTrue(launcher.findViewById(id).isShown());
        }
        assertEquals("Sign in with Google", text(launcher, R.id.google_sign_in_view));
        assertEquals("Create an account", text(launcher, R.id.settings_button));
    }

    @Test
    public void dailySettingsAreFetchedOnceIn24Hours() {
        launcher();
        // The settings answer arrives later; android_version appearing shows that it has been
        // stored.
        idleUntil(() -> prefs("push_shared_prefs").contains("android_version"));
        assertEquals(1, prefs("push_shared_prefs").getInt("android_version", 0));
        long asked = prefs("app_shared-prefs").getLong("settings_last_request_time", 0);
        // The stored request time must fall within the last minute, which means this launch set
        // it.
        assertTrue(System.currentTimeMillis() - asked < 60000);

        // Asked again, the server would set android_version back to 1.
        prefs("push_shared_prefs").edit().putInt("android_version", 7).commit();
        launcher();
        // A plain idle is enough here, because no request is expected to be waiting on.
        idle();
        assertEquals(7, prefs("push_shared_prefs").getInt("android_version", 0));
        assertEquals(asked, prefs("app_shared-prefs").getLong("settings_last_request_time", 0));
    }

    @Test
    public void accountSignInStoresTheSessionAndOpensHome() {
        ComicklyActivity launcher = launcher();
        SignInActivity screen = signInScreen(launcher);
        // An empty username is rejected locally, before any request is sent. Then a two-letter
        // name fails the three-character minimum.
        click(screen, R.id.button_login);
        assertEquals("Please enter a username", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_username, "al");
        click(screen, R.id.button_login);
        assertEquals("A username needs at least 3 characters", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_username, "alice");
        type(screen, R.id.et_password, "not-alice");
        click(screen, R.id.button_login);
        // A wrong password reaches the server and the error comes back as a toast, so the looper
        // is idled until that toast appears.
        idleUntil(() -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.et_password, "alice-pass");
        click(screen, R.id.button_login);
        // Success finishes the launcher, and then the stored session and the started home screen
        // are checked.
        idleUntil(launcher::isFinishing);
        assertSession("1", 3, false);
        assertTrue(screen.isFinishing());
        assertHomeOpened();
    }

    @Test
    public void forgotPasswordSendsTheResetLink() {
        SignInActivity screen = signInScreen(launcher());
        // The link on the sign-in screen opens FragmentHostActivity with fragment_id 7. The
        // action-bar title shows that this is the reset-password form.
        click(screen, R.id.tv_sign_in_create_an_account);
        Intent hostIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(7, hostIntent.getIntExtra("fragment_id", -1));
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, hostIntent).setup().get();
        assertEquals("Reset Password", host.getSupportActionBar().getTitle());

        type(host, R.id.forgot_pass_email, "nobody@example.com");
        click(host, R.id.forgot_pass_submit);
        idleUntil(() -> "No account has this e-mail address.".equals(ShadowToast.getTextOfLatestToast()));
        type(host, R.id.forgot_pass_email, "alice@example.com");
        click(host, R.id.forgot_pass_submit);
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("An email with reset link has been sent"));
        // After success the submit button is enabled again, so another request can be sent.
        assertTrue(host.findViewById(R.id.forgot_pass_submit).isEnabled());
    }

    @Test
    public void signUpInThreeStepsThenNameAndCroppedAvatar() throws Exception {
        ComicklyActivity launcher = launcher();
        // On the launcher, settings_button opens the sign-up host.
        click(launcher, R.id.settings_button);
        SignUpHost host = Robolectric.buildActivity(SignUpHost.class, shadowOf(app).getNextStartedActivity()).setup().get();

        type(host, R.id.et_username, "alice");
        click(host, R.id.button_submit);
        // The sample data already has this username, so the first step stops with a toast.
        idleUntil(() -> "This username is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        // A check that gets no answer lets the same name and e-mail be checked again.
        String backend = TestBackend.cutOff();
        type(host, R.id.et_username, "carol");
        click(host, R.id.button_submit);
        idleUntil(() -> host.findViewById(R.id.et_username).isEnabled());
        // With the server back at the same address, the same name is submitted again and now moves
        // on to step 1.
        TestBackend.startAgain(backend);
        click(host, R.id.button_submit);
        idleUntil(() -> shown(host, R.id.step_1_layout));
        // The e-mail step is tested the same way: no answer unlocks the input, and the retry moves
        // on to step 2.
        TestBackend.cutOff();
        type(host, R.id.et_email, "carol@example.com");
        click(host, R.id.button_submit);
        idleUntil(() -> host.findViewById(R.id.et_email).isEnabled());
        TestBackend.startAgain(backend);
        click(host, R.id.button_submit);
        idleUntil(() -> shown(host, R.id.step_2_layout));
        type(host, R.id.et_password, "secret1");
        type(host, R.id.et_confirm_password, "secret1");
        click(host, R.id.button_submit);
        // A matching password pair creates the account. The optional-info screen appearing means
        // the session has been stored with the id the backend assigned.
        idleUntil(() -> shown(host, R.id.optional_info_done));
        String userId = prefs("user_data_prefs").getString("user_id", null);
        assertSession(userId, 3, false);

        // The picked picture goes through the crop screen, whose file comes back as the avatar.
        click(host, R.id.optional_info_avatar);
        // The avatar click starts a picker for a result. Its answer is fed back as a 400×300 PNG
        // file URI, and the host then starts the crop screen for a result.
        ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
        ShadowActivity.IntentForResult crop = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageCropActivity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        // Done asks for the storage; an interrupted request, with no results, saves nothing.
        click(cropScreen, R.id.btn_done);
        ShadowActivity.PermissionsRequest storage = shadowOf(cropScreen).getLastRequestedPermission();
        // An empty grant array, as when the request is interrupted, leaves the crop screen open
        // and saves nothing.
        cropScreen.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[0]);
        assertFalse(cropScreen.isFinishing());
        // With the permission already granted, Done finishes at once with RESULT_OK and the intent
        // for the cropped file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(cropScreen, R.id.btn_done);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        // Returning the crop result to the host sets the avatar before the name is submitted.
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        type(host, R.id.optional_info_name, "Carol Smith");
        click(host, R.id.optional_info_done);
        idleUntil(launcher::isFinishing);
        assertTrue(host.isFinishing());
        assertHomeOpened();
        // The name update reaches the server after the launcher has finished. The test therefore
        // polls the backend's user record until it shows the name, and then checks that a profile
        // picture is set.
        idleUntil(() -> userJson(userId).contains("\"name\":\"Carol Smith\""));
        assertTrue(userJson(userId).contains("profile_pic"));
    }

    @Test
    public void googleSignInAsksForATakenUsernameThenOpensHome() {
        ComicklyActivity launcher = launcher();
        AccountManager accounts = AccountManager.get(app);
        Account google = new Account("alice@example.com", "com.google");
        // The Google flow reads this account from AccountManager. The proposed username is the
        // part of its e-mail before the at sign, as the dialog's field shows later.
        accounts.addAccountExplicitly(google, null, null);
        accounts.setUserData(google, "id", "g-100");
        accounts.setUserData(google, "name", "Alice Google");

        click(launcher, R.id.google_sign_in_view);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // The test grants GET_ACCOUNTS and calls the callback itself, because Robolectric does not
        // answer permission requests.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // "alice" is taken: the server answers 400 and the app asks for another username.
        idleUntil(() -> launcher.getSupportFragmentManager().findFragmentByTag("validate_username") != null);
        ValidateUserNameDialogFragment dialog = (ValidateUserNameDialogFragment)
                launcher.getSupportFragmentManager().findFragmentByTag("validate_username");
        EditText username = (EditText) dialog.getView().findViewById(R.id.et_username);
        assertEquals("alice", username.getText().toString());
        View submit = dialog.getView().findViewById(R.id.submit_button);
        // Submit stays hidden until the new username has been checked. Pressing Done on the
        // keyboard starts that check.
        assertFalse(submit.isShown());
        username.setText("alice_g");
        username.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(submit::isShown);
        submit.performClick();
        idleUntil(launcher::isFinishing);
        assertSession(prefs("user_data_prefs").getString("user_id", null), 2, false);
        // The backend's record must show the corrected username, which proves the new name was
        // sent and not only typed.
        assertTrue(userJson(prefs("user_data_prefs").getString("user_id", null)).contains("\"username\":\"alice_g\""));
        assertHomeOpened();
    }

    @Test
    public void facebookSignInRegistersTheGraphProfileAndOpensHome() {
        AccountManager accounts = AccountManager.get(app);
        Account facebook = new Account("dana.fb", "com.facebook.auth.login");
        accounts.addAccountExplicitly(facebook, "fb-token", null);
        accounts.setUserData(facebook, "id", "fb-200");
        accounts.setUserData(facebook, "name", "Dana Fb");
        accounts.setUserData(facebook, "email", "dana@example.com");
        ComicklyActivity launcher = launcher();

        click(launcher, R.id.fb_login_view);
        ShadowActivity.IntentForResult login = shadowOf(app).getNextStartedActivityForResult();
        SdkHostActivity sdk = Robolectric.buildActivity(SdkHostActivity.class, login.intent).setup().get();
        // The login screen is built from the intent the launcher started. Whatever result it set
        // is handed back to the launcher as the answer to that request.
        shadowOf(launcher).receiveResult(login.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        idleUntil(launcher::isFinishing);
        String userId = prefs("user_data_prefs").getString("user_id", null);
        assertSession(userId, 1, false);
        // The server's record must carry the name from the account's user data.
        assertTrue(userJson(userId).contains("\"name\":\"Dana Fb\""));
        assertHomeOpened();
    }

    @Test
    public void skipOpensHomeAndAStoredTokenOpensItAfterAPauseUnlessBackIsPressed() {
        ComicklyActivity skipped = launcher();
        // Skip finishes the launcher at once and opens home.
        click(skipped, R.id.logout_wrapper_view);
        assertTrue(skipped.isFinishing());
        assertHomeOpened();

        // With a stored token, the launcher hides the sign-in choices and opens home only after a
        // delay.
        prefs("user_data_prefs").edit().putString("user_token", "alice-token").commit();
        ComicklyActivity waiting = launcher();
        // Both launchers see the stored token. Back on one of them must cancel only its own
        // pending open, so exactly one home intent follows.
        ComicklyActivity backed = launcher();
        assertFalse(waiting.findViewById(R.id.google_sign_in_view).isShown());
        backed.onBackPressed();
        idle();
        // The first idle is not enough for the waiting launcher to finish. idleUntil then keeps
        // idling with short sleeps until it does.
        assertFalse(waiting.isFinishing());
        idleUntil(waiting::isFinishing);
        assertHomeOpened();
        // No second start follows, so the launcher that got back opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ComicklyActivity launcher() {
        // The launcher is built from the manifest's launch intent, so it receives the same intent
        // as a real launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(ComicklyActivity.class, launch).setup().get();
    }

    private SignInActivity signInScreen(ComicklyActivity launcher) {
        click(launcher, R.id.reader_wrapper_view);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /** The next started screen is the new home, the default version. */
    private void assertHomeOpened() {
        // getNextStartedActivity consumes the intent, so each call checks a new start; null means
        // nothing more was started.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
    }

    private void assertSession(String userId, int loginMethod, boolean isAuthor) {
        SharedPreferences session = prefs("user_data_prefs");
        assertNotNull(userId);
        assertEquals(userId, session.getString("user_id", null));
        // The empty default makes a missing token fail this check.
        assertFalse(session.getString("user_token", "").isEmpty());
        assertEquals(loginMethod, session.getInt("login_method", 0));
        // The default is the opposite of the expected value, so a missing is_author key fails
        // instead of passing by default.
        assertEquals(isAuthor, session.getBoolean("is_author", !isAuthor));
        // With a default of true, the key must exist and be false: a new session has not sent its
        // push token yet.
        assertFalse(session.getBoolean("sent_token_to_server", true));
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The user as the server has it now. */
    private static String userJson(String id) {
        try (InputStream in = new URL(System.getProperty("backend.url") + "/users/" + id).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // response body as one token. An empty body would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static File picture(int width, int height) throws IOException {
        // A temp file holding a solid-colour bitmap gives the picker a real image file that the
        // crop screen can decode.
        File file = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when no click listener is attached, so a view that ignores
        // the click fails here. Idling afterwards runs whatever the click posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Retrofit answers through it. */
    private static void idleUntil(BooleanSupplier condition) {
        // The loop runs at most 500 rounds of idling followed by a 10 ms sleep, about five seconds
        // plus the idle time. The condition is checked after each idle, so a condition that
        // already holds returns after a single idle.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out");
    }
}
