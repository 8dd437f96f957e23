/*
 * Queries ApiClient for a user id, then posts the result to the login button's activity through
 * runOnUiThread as a LoginButtonUiUpdater, which shows the tool tip per settings.
 */
package app.ui;

import com.facebook.login.widget.LoginButton;

public final class FetchUserRunnable implements Runnable {
    final LoginButton loginButton;
    private String userId;

    public FetchUserRunnable(LoginButton loginButton, String userId) {
        this.loginButton = loginButton;
        this.userId = userId;
    }

    @Override
    public final void run() {
        ApiClient.Result queryResult = ApiClient.query(userId, false);
        LoginButton.getActivity(loginButton).runOnUiThread(
            new LoginButtonUiUpdater(this, queryResult)
        );
    }
}
