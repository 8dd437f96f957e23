/*
 * Hosts a bottom-tab home with three buttons, each owning one fragment that is created on first
 * selection, kept in a SparseArrayCompat keyed by button id and afterwards only hidden or shown.
 * onCreate restores or opens the tabs, then runs start-up work driven by shared preferences: push
 * token registration when Play services are available, SendTokenTask while data is not migrated,
 * and an update dialog or else the rating prompt. Intents received at start and through
 * onNewIntent may open a shared post or a profile. The activity registers with EventBus in
 * onCreate, unregisters in onDestroy, and closes on back only after a second press.
 */
package co.selvenix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.events.AddComicsEvent;
import co.selvenix.fragments.users.SettingsFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.ui.AppUtils;
import app.ui.BackPressResetTask;
import app.ui.BaseActivity;
import app.ui.DialogController;
import app.ui.HomeFragment;
import app.ui.InstanceIdRefreshService;
import app.ui.ProfileActivity;
import app.ui.RatingDialogFragment;
import app.ui.SendTokenTask;
import app.ui.SignInPromptFragment;
import app.ui.UpdateDialogFragment;
import app.ui.UsersHomeFragment;

import de.greenrobot.event.EventBus;

public class NewHomeActivity extends BaseActivity implements View.OnClickListener,
        RatingDialogFragment.RatingDialogListener, SettingsFragment.OpenWebViewListener {

    /**
     * Fragment for each tab button id; an entry exists only once that tab has been shown or
     * restored.
     */
    private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<>();
    /**
     * Id of the button whose fragment is visible; it is 0 before the first tab is shown, so the
     * first lookup of the selected fragment in showTab returns null.
     */
    private int selectedTabId;

    /**
     * Back presses counted for the exit confirmation in onBackPressed.
     */
    private int backPressCount = 0;

    private boolean updateDialogShown = false;

    /**
     * Lets code outside the class clear the counter; it always returns 0.
     */
    public static int resetBackPressCount(NewHomeActivity activity) {
        activity.backPressCount = 0;
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        // Registered here so onEventMainThread receives events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        setupActionBar();

        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_my_comickly).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);

        // The first tab is added only on a fresh start. On recreation the manager has restored
        // the tabs' fragments, each tagged with its button id, all shown: they go back into the
        // map, and only the tab that was selected stays shown.
        if (savedInstanceState == null) {
            showTab(R.id.btn_home);
        } else {
            selectedTabId = savedInstanceState.getInt("selected_tab");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (int tabId : new int[]{R.id.btn_home, R.id.btn_my_comickly, R.id.btn_settings}) {
                Fragment restored = fm.findFragmentByTag(String.valueOf(tabId));
                if (restored != null) {
                    fragments.put(tabId, restored);
                    if (tabId != selectedTabId) {
                        transaction.hide(restored);
                    }
                }
            }
            transaction.commit();
            findViewById(selectedTabId).setSelected(true);
        }

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int playServicesStatus = apiAvailability.isGooglePlayServicesAvailable(this);

        // Only a SUCCESS status counts; any other status skips the registration service.
        boolean playServicesAvailable = playServicesStatus == ConnectionResult.SUCCESS;

        if (playServicesAvailable) {
            // The service starts only while sent_token_to_server is false.
            if (!getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getBoolean("sent_token_to_server", false)) {
                Intent intent = new Intent(this, InstanceIdRefreshService.class);
                startService(intent);
            }
        }

        // SendTokenTask runs on every creation until is_data_migrated becomes true; HomeActivity
        // sets it to false before migrating.
        if (!getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).getBoolean("is_data_migrated", false)) {
            SendTokenTask task = new SendTokenTask(this);
            task.execute();
        }

        // The default is the installed version code, so a missing stored value never compares
        // lower. The dialog also needs a network connection; without one, the rating logic below
        // runs instead.
        if (AppUtils.getVersionCode(this) <
                getSharedPreferences("push_shared_prefs", Context.MODE_PRIVATE).getInt("android_version", AppUtils.getVersionCode(this))) {
            if (AppUtils.isNetworkAvailable(this)) {
                UpdateDialogFragment fragment = new UpdateDialogFragment();
                fragment.show(getFragmentManager(), "updateAppFragment");
                updateDialogShown = true;
            }
        }

        // Same counter and preference file as HomeActivity: launch_times 0 becomes 1, then a value
        // of 1 shows the prompt, becomes 2 and raises rating_dialog_show_limit by one.
        if (!updateDialogShown) {
            int launchTimes = getSharedPreferences("rating_shared_pref", Context.MODE_PRIVATE).getInt("launch_times", 0);
            int ratingDialogCount = getSharedPreferences("rating_shared_pref", Context.MODE_PRIVATE).getInt("rating_dialog_show_limit", 0);
            if (ratingDialogCount <= 2) {
                if (launchTimes == 1) {
                    RatingDialogFragment fragment = new RatingDialogFragment();
                    fragment.show(getSupportFragmentManager(), "rating_dialog");

                    launchTimes++;
                    getSharedPreferences("rating_shared_pref", Context.MODE_PRIVATE).edit().putInt("launch_times", launchTimes).apply();

                    ratingDialogCount++;
                    getSharedPreferences("rating_shared_pref", Context.MODE_PRIVATE).edit().putInt("rating_dialog_show_limit", ratingDialogCount).apply();
                } else if (launchTimes <= 0) {
                    launchTimes++;
                    getSharedPreferences("rating_shared_pref", Context.MODE_PRIVATE).edit().putInt("launch_times", launchTimes).apply();
                }
            }
        }

        // A recreated screen has already handled its starting intent.
        if (savedInstanceState == null) {
            handleSharedPostIntent(getIntent());
            handleTypeIntent(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can tell which restored fragment stays shown and which ones to hide.
        outState.putInt("selected_tab", selectedTabId);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing.
        if (selectedTabId != v.getId()) {
            showTab(v.getId());
        }
    }

    /**
     * A tab not yet in the map is created through replaceFragment, which adds it and returns;
     * otherwise the stored fragment is shown and the current one hidden. The settings tab picks a
     * sign-in prompt when no user token is stored, and that choice stays in the map for the rest
     * of the activity's life.
     */
    public final void showTab(int tabId) {
        Fragment fragment = fragments.get(tabId);
        Fragment selectedFragment = fragments.get(selectedTabId);

        FragmentManager fm = getSupportFragmentManager();
        switch (tabId) {
            case R.id.btn_home:
                if (fragment == null) {
                    replaceFragment(tabId, selectedFragment, new HomeFragment(), fm);
                    return;
                }
                break;

            case R.id.btn_my_comickly:
                if (fragment == null) {
                    replaceFragment(tabId, selectedFragment, new UsersHomeFragment(), fm);
                    return;
                }
                break;

            case R.id.btn_settings:
                if (fragment == null) {
                    String userToken = getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", "");
                    if (userToken.isEmpty()) {
                        SignInPromptFragment signInFragment = new SignInPromptFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_not_now", false);
                        signInFragment.setArguments(bundle);

                        replaceFragment(tabId, selectedFragment, signInFragment, fm);
                        return;
                    } else {
                        replaceFragment(tabId, selectedFragment, new SettingsFragment(), fm);
                        return;
                    }
                }
                break;
        }

        fm.beginTransaction().hide(selectedFragment).show(fragment).commit();
        // The old button is cleared first, so a tab shown again while selected stays selected.
        findViewById(selectedTabId).setSelected(false);
        findViewById(tabId).setSelected(true);

        selectedTabId = tabId;
    }

    /**
     * Stores the new fragment and adds it to the container tagged with the tab id as a string, the
     * tag onCreate uses to find it after recreation. The old button is cleared before
     * selectedTabId is overwritten; with no previous fragment, as on the first call, the new one
     * is only added.
     */
    private void replaceFragment(int tabId, Fragment selectedFragment, Fragment newFragment, FragmentManager fm) {
        fragments.put(tabId, newFragment);
        findViewById(tabId).setSelected(true);

        if (selectedFragment != null) {
            fm.beginTransaction().hide(selectedFragment).add(R.id.fragment_container_new_home, newFragment, String.valueOf(tabId)).commit();
            findViewById(selectedTabId).setSelected(false);
        } else {
            fm.beginTransaction().add(R.id.fragment_container_new_home, newFragment, String.valueOf(tabId)).commit();
        }

        selectedTabId = tabId;
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        AppUtils.openPlayStore(this);
        dialog.dismiss();
    }

    @Override
    public final void onNeutralClick(DialogInterface dialog) {
        // Nothing to do
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        AppUtils.sendEmail(this, getString(R.string.contact_support_email_len_en),
                getString(R.string.feedback_subject_prompt_len_en));
        dialog.dismiss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSharedPostIntent(intent);
        handleTypeIntent(intent);
    }

    private void handleSharedPostIntent(Intent intent) {
        // Any data URI is forwarded to ViewSharedPostActivity, which opens over this screen.
        if (intent.getData() != null) {
            Uri uri = intent.getData();
            Intent shareIntent = new Intent(this, ViewSharedPostActivity.class);
            shareIntent.setData(uri);
            startActivity(shareIntent);
        }
    }

    private void handleTypeIntent(Intent intent) {
        // Types 3 and 4 both retarget the received intent to ProfileActivity, so its extras travel
        // with it; a missing type reads as 0 and nothing opens.
        int type = intent.getIntExtra("type", 0);
        if (type == 3) {
            intent.setClass(this, ProfileActivity.class);
            startActivity(intent);
        } else if (type == 4) {
            intent.setClass(this, ProfileActivity.class);
            startActivity(intent);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted AddComicsEvent, switching to the
     * my-comickly tab even when it is already selected.
     */
    public void onEventMainThread(AddComicsEvent event) {
        showTab(R.id.btn_my_comickly);
    }

    /**
     * The settings tab's links open in a web page dialog.
     */
    @Override
    public void openUrl(String url, String title) {
        DialogController.show(this, url, title);
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast, raises the count and posts BackPressResetTask to run
        // after 2500 ms; a press while the count is not 0 closes the activity through super.
        if (backPressCount == 0) {
            Toast.makeText(this, getString(R.string.activity_close), Toast.LENGTH_SHORT).show();

            backPressCount++;

            final Handler handler = new Handler();
            handler.postDelayed(new BackPressResetTask(this), 2500);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops event delivery to this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
