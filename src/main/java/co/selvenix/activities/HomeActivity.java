/*
 * Hosts a three-page swipeable home screen with a tab strip and a bottom bar that offers a move to
 * the new home. On a fresh start (no saved state) it may open the tutorial, then shows either an
 * update dialog or, failing that, a rating prompt, tracking both through shared preferences.
 * Choosing the new version requires a stored login, writes flags to "app_shared-prefs" and runs
 * migrateAuthors, which posts the locally followed author names to the backend. OldAuthorsCallback
 * or finishMigration then dismisses the progress dialog, opens home and finishes this activity.
 */
package co.selvenix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.SupportMenuInflater;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.fragments.old.FollowingAuthorsFragment;
import co.selvenix.models.ErrorGson;
import co.selvenix.views.SlidingTabLayout;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import app.ui.AnimatorHideListener;
import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.AuthorRecord;
import app.ui.BaseActivity;
import app.ui.DismissDialogClickListener;
import app.ui.FollowedAuthorsHelper;
import app.ui.HomeDismissClickListener;
import app.ui.HomeFeedFragment;
import app.ui.LoginAlertDialog;
import app.ui.ComicklyApplication;
import app.ui.MigrateDialogCancelListener;
import app.ui.MigrateDialogOkListener;
import app.ui.OverflowMenuController;
import app.ui.PostsFragment;
import app.ui.RatingDialogFragment;
import app.ui.TutorialActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends BaseActivity implements RatingDialogFragment.RatingDialogListener,
        View.OnClickListener {

    /**
     * Class simple name, passed to sendScreenView as the screen name on a fresh start.
     */
    private final String TAG = HomeActivity.class.getSimpleName();

    private HomePagerAdapter pagerAdapter;
    private View bottomBar;
    /**
     * Assigned only in migrateAuthors and null before that, which is why every dismiss path checks
     * it for null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the update dialog built in onCreate; it stays null on launches where that dialog was
     * not built.
     */
    private AlertDialog dialog;
    /**
     * Set once the update dialog is shown, so the rating prompt is skipped on that same launch.
     */
    private boolean updateDialogShown;

    /**
     * Static accessors expose the private bottom bar and update dialog to classes outside this
     * one; the dialog accessor returns null when no update dialog was built.
     */
    public static View getBottomBar(HomeActivity activity) {
        return activity.bottomBar;
    }

    public static AlertDialog getDialog(HomeActivity activity) {
        return activity.dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The shadow view is hidden only when the device runs Lollipop or later; setupActionBar
        // repeats the same check.
        View v = findViewById(R.id.shadow_view_login_activity);
        if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
            v.setVisibility(View.GONE);

        // Launch-time prompts run only on a fresh start, so recreation such as rotation does not
        // show them again.
        if (savedInstanceState == null) {
            ComicklyApplication.sendScreenView((ComicklyApplication) getApplication(), TAG);
            // The tutorial opens over the first home screen until it is finished.
            if (getSharedPreferences("tutorial_shared_pref", Context.MODE_PRIVATE).getBoolean("show_tutorial", true)) {
                startActivity(new Intent(this, TutorialActivity.class));
            }
            // The update dialog needs both the checkUpdate flag and a stored version code above
            // the installed one; a missing stored version reads as 0 and so never triggers it.
            // When either test fails the flag is cleared, so later fresh starts skip the dialog
            // until something sets the flag again.
            if (getSharedPreferences("push_shared_prefs", Context.MODE_PRIVATE).getBoolean("checkUpdate", false)
                    && AppUtils.getVersionCode(this) < getSharedPreferences("push_shared_prefs", Context.MODE_PRIVATE).getInt("android_version", 0)) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.update_dialog_layout,
                        (ViewGroup) findViewById(R.id.update_dialog));

                Button btnGoToPlayStore = (Button) layout.findViewById(R.id.btn_play_store);
                Button btnDismissDialog = (Button) layout.findViewById(R.id.btn_dismiss_update);
                btnGoToPlayStore.setOnClickListener(new HomeDismissClickListener(this));
                btnDismissDialog.setOnClickListener(new DismissDialogClickListener(this));

                // Dialog with the inflated layout as its whole content
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                dialog = builder.create();
                dialog.show();
                updateDialogShown = true;
            } else {
                getSharedPreferences("push_shared_prefs", Context.MODE_PRIVATE).edit().putBoolean("checkUpdate", false).apply();
            }

            // Rating counter trace: launch_times goes from 0 to 1 on the first fresh start without
            // an update dialog. On the next such start the value 1 shows the prompt, moves
            // launch_times to 2 and raises rating_dialog_show_limit from 0 to 1. With launch_times
            // at 2 neither branch runs, so later starts change nothing here.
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
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager_home);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Page 0 is the feed; an offscreen limit of 3 covers all three pages, so none is destroyed
        // while swiping.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(3);

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tab_indicator_home);
        // Each tab uses a custom item layout whose android.R.id.text1 view receives that page's
        // title from getPageTitle.
        tabs.setCustomTabView(R.layout.tab_indicator_item, android.R.id.text1);
        tabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);

        bottomBar = findViewById(R.id.bottom_bar_home);
        TextView browse = (TextView) findViewById(R.id.btn_browse_authors);
        TextView newVersion = (TextView) findViewById(R.id.btn_new_version);
        TextView notNow = (TextView) findViewById(R.id.btn_not_now);
        // All three bottom-bar buttons share onClick, which branches on the view id.
        browse.setOnClickListener(this);
        newVersion.setOnClickListener(this);
        notNow.setOnClickListener(this);
    }

    @Override
    protected final void setupActionBar() {
        View v = findViewById(R.id.shadow_view_login_activity);
        if (AppUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
            v.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_version:
                // Either a Google sign-in id or a stored user token counts as logged in; with
                // neither, a login prompt appears and no flag is written.
                if (!getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).contains("gplus_user_id") &&
                        !getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).contains("user_token")) {
                    LoginAlertDialog dialogFragment = new LoginAlertDialog();
                    dialogFragment.show(getFragmentManager(), "login_alert_dialog");
                    return;
                }

                // NewHomeActivity runs SendTokenTask on start while is_data_migrated is false, so
                // clearing it here before migrating makes that task run again.
                getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("switch_new_version", true).apply();
                getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("is_data_migrated", false).apply();
                migrateAuthors();

                break;

            case R.id.btn_not_now:
                // Declining stores false and slides the bar down by its own height with an
                // accelerating curve; AnimatorHideListener receives the animation events.
                getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).edit().putBoolean("switch_new_version", false).apply();
                bottomBar.animate().translationY(bottomBar.getHeight()).setInterpolator(new AccelerateInterpolator(2))
                        .setListener(new AnimatorHideListener(this)).start();
                break;

            case R.id.btn_browse_authors:
                // Overflow menu anchored to the clicked view
                OverflowMenuController overflow = new OverflowMenuController(this, v);
                // The menu is inflated into the controller's menu builder, and the feedback item's
                // title is replaced before the popup is shown.
                SupportMenuInflater menuInflater = new SupportMenuInflater(overflow.context);
                menuInflater.inflate(R.menu.context, overflow.menuBuilder);

                MenuItem contact = overflow.menuBuilder.findItem(R.id.menu_feedback);
                contact.setTitle(getString(R.string.menu_contact_len_en));

                // If tryShow returns false an exception is thrown; the item listener is attached
                // only after the popup has been shown.
                if (!overflow.popupHelper.tryShow()) {
                    throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                } else {
                    overflow.listener = new OverflowMenuController.MenuContextHolder(this);
                }
                break;
        }
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        AppUtils.openPlayStore(this);
        dialog.dismiss();
    }

    @Override
    public final void onNeutralClick(DialogInterface dialog) {
        dialog.cancel();
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        AppUtils.sendEmail(this, getString(R.string.contact_support_email_len_en),
                getString(R.string.feedback_subject_prompt_len_en));
        dialog.dismiss();
    }

    public final void migrateAuthors() {
        // Indeterminate and not cancelable, so it stays up until the callback or finishMigration
        // dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Migrating Authors...", true, false);
        BackendClient client = new BackendClient("https://api.example/api/v1");
        BackendUserService service = client.userService;

        OldAuthorsCallback callback = new OldAuthorsCallback(this);
        // A missing token reads as an empty string before buildAuthToken formats it for the
        // request.
        String userToken = AppUtils.buildAuthToken(getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).getString("user_token", ""));

        List<AuthorRecord> array = FollowedAuthorsHelper.loadFollowedAuthors(getApplicationContext());
        // An empty followed list skips the network call and ends the migration at once.
        if (!array.isEmpty()) {
            JSONArray authors = new JSONArray();
            for (int i = 0; i < array.size(); i++) {
                // Only each author's name is sent; for names A and B the body becomes
                // {"names":["A","B"]}.
                authors.put(array.get(i).name);
            }
            JSONObject authorsObject = new JSONObject();
            String params = "";
            try {
                authorsObject.put("names", authors);
                params = authorsObject.toString();
                // Send the names of the locally followed authors
                service.followOldAuthors(userToken, new TypedByteArray("application/json", params.getBytes("UTF-8")), callback);
            } catch (JSONException e) {
                // A JSON or encoding error ends the migration as if there were nothing to send, so
                // the user still reaches home.
                finishMigration();
            } catch (UnsupportedEncodingException e) {
                finishMigration();
            }
        } else {
            finishMigration();
        }
    }

    /**
     * Receives the backend's reply to followOldAuthors; the activity field points at the enclosing
     * HomeActivity, and the constructor's context goes to BaseCallback.
     */
    private class OldAuthorsCallback extends BaseCallback {

        private HomeActivity activity = HomeActivity.this;

        public OldAuthorsCallback(Context context) {
            super(context);
        }

        @Override
        public void success(Object response) {
            // On success the progress dialog closes, home is opened with the callback's context
            // and this activity finishes, just as in finishMigration.
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            AppUtils.openHome(getContext());
            activity.finish();
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError retrofitError) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();

            // On failure the user stays on this screen and sees the server's error message in a
            // themed dialog whose OK and Cancel buttons each get a listener holding the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    R.style.AppTheme_Dialog_MyComickly_BrowseAuthors);
            builder.setMessage(errorGson.errorMessage);
            builder.setTitle(builder.getContext().getText(R.string.negative_rate_prompt_title_len_en));
            MigrateDialogOkListener positiveListener = new MigrateDialogOkListener(activity);
            builder.setPositiveButton(builder.getContext().getText(R.string.rate_dialog_ok_prompt_len_en), positiveListener);
            MigrateDialogCancelListener negativeListener = new MigrateDialogCancelListener(activity);
            builder.setNegativeButton(builder.getContext().getText(android.R.string.cancel), negativeListener);
            builder.create().show();
        }
    }

    /**
     * Common end for the paths where nothing was sent or a local error occurred: it dismisses the
     * progress dialog if showing, opens home and finishes this activity.
     */
    private void finishMigration() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        AppUtils.openHome(this);
        finish();
    }

    /**
     * Pager adapter for the three home tabs.
     */
    public final class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * Enclosing activity, used to look up the page title strings.
         */
        private HomeActivity activity = HomeActivity.this;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Positions 0, 1 and 2 give the feed, followed authors and posts; any other position
            // yields null, and getCount's value of 3 keeps the pager within that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new HomeFeedFragment();
                    break;
                case 1:
                    fragment = new FollowingAuthorsFragment();
                    break;
                case 2:
                    fragment = new PostsFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public final int getCount() {
            return 3;
        }

        @Override
        public final String getPageTitle(int position) {
            // Titles are upper-cased with the default locale; an unknown position returns null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return activity.getString(R.string.home).toUpperCase(l);
                case 1:
                    return activity.getString(R.string.my_comickly).toUpperCase(l);
                case 2:
                    return activity.getString(R.string.me).toUpperCase(l);
            }
            return null;
        }
    }
}
