/*
 * Runs on the UI thread for FetchUserRunnable. It passes the fetcher's login button and the query
 * result to LoginButton.showToolTipPerSettings.
 */
package app.ui;

import com.facebook.login.widget.LoginButton;

final class LoginButtonUiUpdater implements Runnable {
    private FetchUserRunnable fetcher;
    private ApiClient.Result result;

    LoginButtonUiUpdater(FetchUserRunnable fetcher, ApiClient.Result result) {
        this.fetcher = fetcher;
        this.result = result;
    }

    @Override
    public final void run() {
        LoginButton.showToolTipPerSettings(fetcher.loginButton, result);
    }
}
