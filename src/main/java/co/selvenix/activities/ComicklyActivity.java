/*
 * Runs the home screen, where a signed-out user picks Google, Facebook or other sign-in screens,
 * and turns a Google profile into a backend social login. onCreate asks for remote settings once
 * 24 hours have passed since the last successful fetch and registers a sync account. It then
 * either schedules a delayed task when a user token is stored, or shows the sign-in views and
 * wires up the Google client and the Facebook callback. Google sign-in runs from startGoogleSignIn
 * through connect, resolution via onActivityResult code 0, and onConnected building a UserGson, to
 * registerUser. These callbacks share fetchProfileOnConnect, resolvingError, connectionResult and
 * progressDialog.
 */
package co.selvenix.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.events.FinishSelfEvent;
import co.selvenix.fragments.login.ValidateUserNameDialogFragment;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.SettingsGson;
import co.selvenix.models.SocialLoginResponse;
import co.selvenix.models.UserGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import app.ui.FacebookLoginCallback;
import app.ui.ActivityTimerTask;
import app.ui.BackendClient;
import app.ui.AccountsPermissionHelper;
import app.ui.AppUtils;
import android.support.v7.app.AppCompatActivity;
import app.ui.ComicklyApplication;
import app.ui.FacebookProfileCallback;
import app.ui.LocaleContextWrapper;
import app.ui.RecyclerUpdateCallback;
import app.ui.SignInActivity;
import app.ui.SignUpHost;
import app.ui.AppConstants;

import de.greenrobot.event.EventBus;
import app.ui.CallbackManagerImpl;
import app.ui.LoginResultListener;
import app.ui.AppException;
import app.ui.FacebookSdk;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the single click listener for the five views bound in bindViews, dispatching on view id
 * in onClick.
 */
public class ComicklyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read permissions asked for at Facebook login; index 1, "email", is the one re-requested by
     * requestFacebookLogin.
     */
    private static String[] facebookPermissions = {"public_profile", "email"};
    /**
     * Created by whichever flow shows it first and reused afterwards, with only the message
     * changed. It is public and exposed through getProgressDialog so callbacks outside this class
     * can reach it.
     */
    public ProgressDialog progressDialog;
    /**
     * Profile built in onConnected and posted by registerUser.
     */
    public UserGson user;
    private final String logTag = ComicklyActivity.class.getSimpleName();
    /**
     * Set by startGoogleSignIn. While true, the connection callbacks fetch the profile or start
     * error resolution. It is cleared at the end of onConnected and on an unexpected resolution
     * result.
     */
    private boolean fetchProfileOnConnect;
    /**
     * True while a resolution activity runs; it stops onConnectionFailed from replacing
     * connectionResult.
     */
    private boolean resolvingError;
    private View googleSignInView;
    private View facebookLoginView;
    private GoogleApiClient googleApiClient;
    private ConnectionResult connectionResult;
    private CallbackManagerImpl callbackManager;
    private Button settingsButton;
    private FrameLayout readerPanel;
    private FrameLayout logoutPanel;
    /**
     * Created only when a user token exists and null otherwise, which is why each cancel call
     * checks it first.
     */
    private Timer timer;
    /**
     * Built on the first registerUser call and reused afterwards.
     */
    private BackendClient backendClient;

    public static ProgressDialog getProgressDialog(ComicklyActivity activity) {
        return activity.progressDialog;
    }

    public static void requestFacebookLogin(ComicklyActivity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // getCurrentAccessToken() must be non-null here. The request runs only when the token's
        // declined permissions contain "email".
        if (accessToken.getDeclinedPermissions().contains(facebookPermissions[1])) {
            // Re-asks for email alone rather than both permissions, using this activity to launch
            // the login screen.
            LoginManager loginManager = LoginManager.getInstance();
            List<String> permissions = Arrays.asList(facebookPermissions[1]);
            LoginManager.validateReadPermissions(permissions);
            LoginClient.Request request = loginManager.createLoginRequest(permissions);
            loginManager.startLogin(new LoginManager.ActivityStartActivityDelegate(activity), request);
        }
    }

    /**
     * Shows or updates the progress dialog, then asks the Graph API for the current user's
     * profile. The reply goes to FacebookProfileCallback, which is given this activity.
     */
    public static void fetchFacebookProfile(ComicklyActivity activity, AccessToken currentAccessToken) {
        String message = activity.getString(R.string.logging_in);
        if (activity.progressDialog == null) {
            activity.progressDialog = ProgressDialog.show(activity, "", message, true);
        } else {
            activity.progressDialog.setMessage(message);
        }

        GraphRequest graphRequest = GraphRequest.newMeRequest(
                currentAccessToken,
                new FacebookProfileCallback(activity));

        Bundle parameters = new Bundle();
        // Requests the profile picture at 175x175, the same size used for Google images in
        // onConnected.
        String profileFields = "id,name,email,gender,picture.width(175).height(175),cover";
        parameters.putString("fields", profileFields);
        graphRequest.setParameters(parameters);

        // Runs the request asynchronously, so this method returns before the profile arrives.
        GraphRequest.executeBatchAsync(graphRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources resolve through LocaleContextWrapper before the
        // activity uses them.
        super.attachBaseContext(new LocaleContextWrapper(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindViews();

        // app_shared-prefs holds the settings timestamp and the database_exits flag read below.
        SharedPreferences sharedPreferences = getSharedPreferences("app_shared-prefs", MODE_PRIVATE);
        long settingsLastRequestTime = sharedPreferences.getLong("settings_last_request_time", 0L);
        // A missing timestamp reads as 0, so the first launch always fetches. For example, a fetch
        // 25 hours ago passes the 24-hour check and one 2 hours ago does not. The timestamp is
        // written only by SettingsCallback on success.
        if (System.currentTimeMillis() - settingsLastRequestTime >= TimeUnit.HOURS.toMillis(24)) {
            String baseUrl = "https://backend.example/api/v1";
            BackendClient apiClient = new BackendClient(baseUrl);
            apiClient.appService.getSettings(new SettingsCallback());
        }

        String packageName = getPackageName();
        // Uses the package name as both account name and type, and as the sync authority below.
        Account account = new Account(packageName, packageName);
        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        // addAccountExplicitly returns true only for a newly added account, so the sync setup runs
        // once rather than on each launch.
        boolean accountAdded = accountManager.addAccountExplicitly(account, null, null);
        if (accountAdded) {
            ContentResolver.setIsSyncable(account, packageName, 1);
            ContentResolver.setSyncAutomatically(account, packageName, true);
            // addPeriodicSync takes its period in seconds.
            ContentResolver.addPeriodicSync(account, packageName, Bundle.EMPTY, AppConstants.syncInterval);
        }

        SharedPreferences userDataPrefs = getSharedPreferences("user_data_prefs", MODE_PRIVATE);
        // A stored user token means a session exists, so the sign-in views are not made visible
        // and only the delayed task runs.
        if (userDataPrefs.contains("user_token")) {
            timer = new Timer();
            // Cancelled in onBackPressed and onDestroy so the task does not fire after the user
            // leaves.
            timer.schedule(new ActivityTimerTask(this), 1500L);

        } else {
            // Every sign-in choice is shown only for a signed-out user.
            googleSignInView.setVisibility(View.VISIBLE);
            facebookLoginView.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            readerPanel.setVisibility(View.VISIBLE);
            logoutPanel.setVisibility(View.VISIBLE);

            // The two handlers receive failures and successes for the Google client; nothing
            // connects here, and connect calls come from startGoogleSignIn and the callbacks.
            googleApiClient = AppUtils.buildGoogleApiClient(this,
                    new ConnectionFailedHandler(),
                    new ApiConnectionCallbacks());

            callbackManager = new CallbackManagerImpl();
            LoginManager loginManager = LoginManager.getInstance();
            // Registers the Facebook login callback under the login request code
            FacebookLoginCallback facebookCallback = new FacebookLoginCallback(this, (byte) 0);
            if (!(callbackManager instanceof CallbackManagerImpl)) {
                throw new AppException("Unexpected CallbackManager, please use the provided Factory.");
            }
            // The key under which callbackManager.onActivityResult finds the Facebook callback:
            // the SDK's request code offset plus the login offset.
            int requestCode = FacebookSdk.getCallbackRequestCodeOffset()
                    + CallbackManagerImpl.RequestCodeOffset.Login.offset;
            LoginResultListener loginCallback = new LoginResultListener(loginManager, facebookCallback);
            BackendClient.checkNotNullArgument(loginCallback, "callback");
            // Filling the map directly routes the Facebook login result through
            // LoginResultListener to FacebookLoginCallback.
            callbackManager.callbacks.put(requestCode, loginCallback);

            // Auto-starts Google sign-in for a returning Google user. It needs both the
            // database_exits flag and a stored gplus_user_id, and performClick runs the same
            // onClick branch as a tap.
            if (sharedPreferences.getBoolean("database_exits", false)
                    && userDataPrefs.contains("gplus_user_id")) {
                googleSignInView.performClick();
            }
        }

        EventBus eventBus = EventBus.getDefault();
        // Paired with eventBus.unregister(this) in onDestroy. onEventMainThread(FinishSelfEvent) closes
        // this activity.
        eventBus.register(this);

        // Reports this screen view to analytics on each creation.
        ComicklyApplication.sendScreenView((ComicklyApplication) getApplication(), "ComicklyActivity");
    }

    /**
     * Called from onCreate and again after onConfigurationChanged replaces the layout, so the
     * fields and listeners point at the current views.
     */
    private void bindViews() {
        googleSignInView = findViewById(R.id.google_sign_in_view);
        googleSignInView.setOnClickListener(this);

        facebookLoginView = findViewById(R.id.fb_login_view);
        facebookLoginView.setOnClickListener(this);

        readerPanel = (FrameLayout) findViewById(R.id.reader_wrapper_view);
        readerPanel.setOnClickListener(this);

        settingsButton = (Button) findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(this);

        logoutPanel = (FrameLayout) findViewById(R.id.logout_wrapper_view);
        logoutPanel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.google_sign_in_view:
                // Without Play services only a toast is shown; with them, a connect already in
                // progress blocks a second permission request.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
                        == ConnectionResult.SUCCESS) {
                    if (!googleApiClient.isConnecting()) {
                        // Permission handling continues in onRequestPermissionsResult.
                        AccountsPermissionHelper.requestAccountsPermission(this);
                    }
                } else {
                    Toast.makeText(this, "Please install google play services", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.reader_wrapper_view:
                // Opens SignInActivity and logs an analytics event.
                startActivity(new Intent(this, SignInActivity.class));
                ComicklyApplication application = (ComicklyApplication) getApplication();
                application.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.login_category))
                        .setAction(getString(R.string.access_account))
                        .build());
                break;

            case R.id.fb_login_view:
                LoginManager loginManager = LoginManager.getInstance();
                // Asks for both public_profile and email.
                List<String> permissions = Arrays.asList(facebookPermissions);
                LoginManager.validateReadPermissions(permissions);
                LoginClient.Request request = loginManager.createLoginRequest(permissions);
                loginManager.startLogin(new LoginManager.ActivityStartActivityDelegate(this), request);
                ((ComicklyApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.login_category))
                        .setAction(getString(R.string.facebook_login))
                        .build());
                break;

            case R.id.logout_wrapper_view:
                // When this is the task's only activity, the home screen is opened before
                // finishing so the task still has an activity to show.
                if (isTaskRoot()) {
                    AppUtils.openHome(this);
                    finish();
                } else {
                    finish();
                }
                break;

            case R.id.settings_button:
                // Opens SignUpHost and logs an analytics event.
                startActivity(new Intent(this, SignUpHost.class));
                ((ComicklyApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.user_category))
                        .setAction(getString(R.string.settings_click))
                        .build());
                break;
        }
    }

    public final void startGoogleSignIn() {
        googleApiClient.connect();
        // This flag makes onConnected fetch the profile and lets onConnectionFailed start
        // resolution.
        fetchProfileOnConnect = true;
        String message = getString(R.string.logging_in_gp);
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", message, true);
        } else {
            progressDialog.setMessage(message);
        }
        ((ComicklyApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.login_category))
                .setAction(getString(R.string.google_plus_login))
                .build());
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to AccountsPermissionHelper along with this
        // activity.
        AccountsPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the Facebook callback registered in onCreate gets its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 0 is the Google resolution started in ConnectionFailedHandler.
            case 0:
                switch (resultCode) {
                    // Resolution succeeded: the dialog stays up with a new message and the code
                    // below reconnects.
                    case RESULT_OK:
                        if (progressDialog != null) {
                            progressDialog.setMessage(getString(R.string.logging_in));
                        }
                        break;

                    // Cancel dismisses the dialog and returns before resolvingError is cleared or
                    // a reconnect is tried.
                    case RESULT_CANCELED:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;

                    // Any other result stops the profile fetch and dismisses the dialog, but the
                    // client still reconnects below.
                    default:
                        fetchProfileOnConnect = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                }
                // Cleared so a later failure can store a fresh connectionResult.
                resolvingError = false;
                if (googleApiClient != null && !googleApiClient.isConnecting()) {
                    googleApiClient.connect();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Visibility is read before setContentView replaces the layout, and every sign-in choice
        // is restored.
        int visibility = googleSignInView.getVisibility();
        boolean visible = (visibility == View.VISIBLE);
        setContentView(R.layout.activity_home);
        // The new view objects need their references and click listeners set again.
        bindViews();

        if (visible) {
            googleSignInView.setVisibility(View.VISIBLE);
            facebookLoginView.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
            readerPanel.setVisibility(View.VISIBLE);
            logoutPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loginType is saved with the session on success; the Google path passes 2. The user field
     * must already be set.
     */
    public final void registerUser(int loginType) {
        if (backendClient == null) {
            String baseUrl = "https://backend.example/api/v1";
            backendClient = new BackendClient(baseUrl);
        }
        BackendUserService userService = backendClient.userService;
        RegisterUserCallback registerUserCallback = new RegisterUserCallback(loginType);
        // The result arrives asynchronously in RegisterUserCallback.
        userService.socialLogin(user, registerUserCallback);
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so finish runs there
     * whatever thread posted the event.
     */
    public void onEventMainThread(FinishSelfEvent event) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a connected client; onActivityResult and onConnectionSuspended
        // reconnect it when needed.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity goes away avoids a leaked window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the backend reply to the social login sent by registerUser; loginType is kept for
     * both the saved session and the username dialog.
     */
    private class RegisterUserCallback extends BaseCallback<SocialLoginResponse> {
        private ComicklyActivity activity;
        private int loginType;

        public RegisterUserCallback(int loginType) {
            super(ComicklyActivity.this);
            this.activity = ComicklyActivity.this;
            this.loginType = loginType;
        }

        @Override
        public void success(SocialLoginResponse socialLoginResponse) {
            // Stores the backend user id, token and login type through
            // RecyclerUpdateCallback.saveUserSession.
            RecyclerUpdateCallback.saveUserSession(activity,
                    socialLoginResponse.user.id, socialLoginResponse.token, loginType);
            boolean isAuthor = socialLoginResponse.user.isAuthor;
            activity.getSharedPreferences("user_data_prefs", MODE_PRIVATE)
                    .edit()
                    .putBoolean("is_author", isAuthor)
                    .apply();
            // Reset to false after each login, using a separate edit and apply on the same file.
            activity.getSharedPreferences("user_data_prefs", MODE_PRIVATE)
                    .edit()
                    .putBoolean("sent_token_to_server", false)
                    .apply();
            // Opens home and closes this sign-in screen.
            AppUtils.openHome(activity);
            activity.finish();
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error) {
            ProgressDialog progressDialog = ComicklyActivity.getProgressDialog(activity);
            // Expects a dialog to have been shown before the request.
            progressDialog.dismiss();

            // Error code 400 asks the user for a username through ValidateUserNameDialogFragment
            // with the same login type; any other code shows the server's message.
            if (errorGson.errorCode == 400) {
                ValidateUserNameDialogFragment fragment = ValidateUserNameDialogFragment
                        .newInstance(loginType);
                fragment.show(activity.getSupportFragmentManager(), "validate_username");
            } else {
                AppUtils.showToast(activity, errorGson.errorMessage);
            }
        }
    }

    /**
     * Handles Google client connection failures and starts resolution only while a sign-in is
     * pending.
     */
    final class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {
        private ComicklyActivity activity = ComicklyActivity.this;

        @Override
        public final void onConnectionFailed(ConnectionResult result) {
            // During resolution the earlier failure is kept, so the result used below is the one
            // being resolved.
            if (!activity.resolvingError) {
                activity.connectionResult = result;
            }
            if (activity.fetchProfileOnConnect) {
                if (activity.connectionResult.hasResolution()) {
                    try {
                        // Set before launching so overlapping failures do not overwrite
                        // connectionResult; the result comes back to onActivityResult with request
                        // code 0.
                        activity.resolvingError = true;
                        PendingIntent pendingIntent = activity.connectionResult.getResolution();
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                0, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        // If the resolution cannot be launched, the flag is cleared and connect is
                        // tried again.
                        activity.resolvingError = false;
                        activity.googleApiClient.connect();
                    }
                } else {
                    // With no resolution, sign-in ends with a dismissed dialog and a toast, and
                    // fetchProfileOnConnect is left as it was.
                    activity.progressDialog.dismiss();
                    String text = activity.getString(R.string.unable_to_login);
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    final class ApiConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        private ComicklyActivity activity = ComicklyActivity.this;

        @Override
        public final void onConnected(Bundle bundle) {
            // Skips profile work when no sign-in is pending, such as on a plain reconnect.
            if (activity.fetchProfileOnConnect) {
                if (Plus.PeopleApi.getCurrentPerson(activity.googleApiClient) != null) {
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(activity.googleApiClient);

                    String gPlusUserId = currentPerson.getId();

                    String displayName = currentPerson.getDisplayName();

                    String userImage = null;
                    if (currentPerson.getImage() != null) {
                        userImage = currentPerson.getImage().getUrl();
                        // Drops a trailing ?sz=50 and asks for 175 px instead, so
                        // .../photo.jpg?sz=50 becomes .../photo.jpg?sz=175. A URL without ?sz=50
                        // keeps its whole text and just gets ?sz=175 appended.
                        userImage = userImage.split("\\?sz=50")[0];
                        userImage += "?sz=175"; // 50 -> 175px
                    }

                    String coverImage = null;
                    if (currentPerson.getCover() != null) {
                        coverImage = currentPerson.getCover().getCoverPhoto().getUrl();
                    }

                    int genderType = currentPerson.getGender();
                    String gender;
                    // Gender value 0 maps to M, and every other value maps to F.
                    if (genderType == 0) {
                        gender = "M";
                    } else {
                        gender = "F";
                    }

                    // The account name is used as the email, and AppUtils.splitAndGet with "[@]"
                    // and index 0 derives the username from it.
                    String email = Plus.AccountApi.getAccountName(activity.googleApiClient);

                    String username = AppUtils.splitAndGet(email, "[@]", 0);
                    // First argument null; the Google id, username, email, display name, gender
                    // and image URLs fill the rest.
                    activity.user = new UserGson(null,
                            gPlusUserId, username, email, displayName, gender,
                            userImage, coverImage);
                    // 2 is the login type used for Google sign-in.
                    activity.registerUser(2);
                }
            }
            // Cleared even if no person was returned, so a later reconnect does not rerun
            // registration.
            activity.fetchProfileOnConnect = false;
        }

        @Override
        public final void onConnectionSuspended(int i) {
            // Reconnects at once, whatever the suspension cause.
            activity.googleApiClient.connect();
        }
    }

    /**
     * Receives the settings requested in onCreate.
     */
    class SettingsCallback implements Callback<SettingsGson> {
        private ComicklyActivity activity = ComicklyActivity.this;

        @Override
        public void success(SettingsGson settingsGson, Response response) {
            if (settingsGson != null) {
                int androidVersion = settingsGson.androidVersion;
                // Stores the reported Android version in push_shared_prefs.
                activity.getSharedPreferences("push_shared_prefs", MODE_PRIVATE).edit()
                        .putInt("android_version", androidVersion).apply();
                long currentTime = System.currentTimeMillis();
                // Records the fetch time under the same file and key that onCreate checks,
                // starting a new 24-hour window.
                activity.getSharedPreferences("app_shared-prefs", MODE_PRIVATE).edit()
                        .putLong("settings_last_request_time", currentTime).apply();
            }
        }

        /**
         * Failures, like null bodies, leave the timestamp unchanged, so the next onCreate asks
         * again.
         */
        @Override
        public void failure(RetrofitError error) {

        }
    }
}
