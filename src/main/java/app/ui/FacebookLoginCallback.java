/*
 * Handles the result of a Facebook login for the sign-in screen held in activity. A success whose
 * token lacks the e-mail permission triggers one more login request. emailRequested guards that
 * request, so a second refusal goes on to the profile fetch. Any other success fetches the profile
 * with the token. Cancel and error both close the activity's progress dialog, and error also shows
 * a toast.
 */
package app.ui;

import co.selvenix.R;
import co.selvenix.activities.ComicklyActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * The sign-in screen's Facebook login callback. A login that declined the e-mail permission asks
 * for it once more; otherwise the profile is fetched and registered.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public ComicklyActivity activity;
    /**
     * Set on the first refusal and never cleared, so one callback asks for e-mail at most once.
     */
    private boolean emailRequested;

    private FacebookLoginCallback(ComicklyActivity comicklyActivity) {
        this.activity = comicklyActivity;
    }

    /**
     * Delegates to the private constructor; the byte argument is unused.
     */
    public FacebookLoginCallback(ComicklyActivity comicklyActivity, byte b) {
        this(comicklyActivity);
    }

    /**
     * Leaves activity null until it is assigned.
     */
    public FacebookLoginCallback() {
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        if (!emailRequested && accessToken.getDeclinedPermissions().contains("email")) {
            emailRequested = true;
            ComicklyActivity.requestFacebookLogin(activity);
        } else {
            // Also reached after a second refusal, so registration goes on without the e-mail
            // permission.
            ComicklyActivity.fetchFacebookProfile(activity, accessToken);
        }
    }

    @Override
    public void onCancel() {
        // The progress dialog may not exist yet, so it is checked before being dismissed.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onError(AppException error) {
        onCancel();
        AppUtils.showToast(activity, activity.getString(R.string.unable_to_login));
    }
}
