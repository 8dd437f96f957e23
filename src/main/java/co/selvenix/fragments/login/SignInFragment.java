/*
 * Validates a username and password typed on the login screen and, when they pass, sends them to
 * the backend through a lazily built client, then reports the attempt to the analytics tracker.
 * onCreateView stores the views that onClick and the inner callback later use, so onClick relies
 * on it having run. The callback is an inner class bound to this fragment. On success it stores
 * the returned session and user flags and closes the activity; on failure it restores the button
 * and spinner and shows the error text. Only the first failing local check is reported, as a
 * toast.
 */
package co.selvenix.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.events.FinishSelfEvent;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.LoginAccountGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.ComicklyApplication;
import app.ui.FragmentHostActivity;
import app.ui.RecyclerUpdateCallback;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

/**
 * Login screen: checks the typed credentials locally, then posts them to the backend. The link
 * opens FragmentHostActivity with fragment_id 7, the password reset.
 */
public class SignInFragment extends Fragment implements View.OnClickListener {

    /**
     * Built on the first valid login attempt and reused after that; null until then.
     */
    private BackendClient apiClient;
    /**
     * Set in the same step as apiClient, so in this class userService is only called once a client
     * exists.
     */
    private BackendUserService userService;
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private ProgressBar progressBar;
    private TextView signUpLink;

    public SignInFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);

        //====================== USERNAME ======================================
        usernameField = (EditText) view.findViewById(R.id.et_username);
        //====================== END USERNAME =========================================

        //========================= PASSWORD ========================================
        passwordField = (EditText) view.findViewById(R.id.et_password);
        //====================== END PASSWORD ==========================================

        loginButton = (Button) view.findViewById(R.id.button_login);
        // This fragment handles clicks for both the login button and the link; onClick tells them
        // apart by view id.
        loginButton.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        signUpLink = (TextView) view.findViewById(R.id.tv_sign_in_create_an_account);
        signUpLink.setOnClickListener(this);
        return view;
    }

    @Override public void onClick(View v) {
        boolean validationSuccess;
        String username;
        String password;
        switch (v.getId()) {
            case R.id.button_login:
                // Both values are trimmed, so leading or trailing spaces never count toward the
                // length rules or the space check below.
                username = usernameField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                validationSuccess = true;

                // The checks run in order and stop at the first failure. For example, "ab" with an
                // empty password reports only the short username, because the else-if chain never
                // reaches the password checks.
                if (username.isEmpty()) {
                    AppUtils.showToast(getActivity(), getString(R.string.error_please_enter_a_username));
                    validationSuccess = false;
                } else if (username.length() < 3) {
                    AppUtils.showToast(getActivity(), getString(R.string.username_min_length_too_small));
                    validationSuccess = false;
                } else if (username.contains(" ")) {
                    AppUtils.showToast(getActivity(), getString(R.string.space_in_username_not_allowed));
                    validationSuccess = false;
                } else if (!username.matches("^[A-Za-z0-9_]*$")) {
                    AppUtils.showToast(getActivity(), getString(R.string.characters_issue));
                    validationSuccess = false;
                } else if (password.isEmpty()) {
                    AppUtils.showToast(getActivity(), getString(R.string.error_please_enter_a_password));
                    validationSuccess = false;
                } else if (password.length() < 6) {
                    AppUtils.showToast(getActivity(), getString(R.string.invalid_password_length));
                    validationSuccess = false;
                }

                if (validationSuccess) {
                    final String finalUsername = usernameField.getText().toString().trim();
                    final String finalPassword = passwordField.getText().toString().trim();

                    // The spinner is shown and the button disabled until the callback runs, so a
                    // second login can't start while one is in flight. Failure re-enables the
                    // button; success closes the activity.
                    progressBar.setVisibility(View.VISIBLE);
                    loginButton.setEnabled(false);

                    // Sign In user
                    if (apiClient == null) {
                        apiClient = new BackendClient("https://api.example/api/v1");
                        userService = apiClient.userService;
                    }
                    // The callback keeps a reference to this fragment, and its isAdded checks make
                    // a reply that arrives after the fragment is removed change nothing.
                    LoginAccountCallback callback = new LoginAccountCallback(getActivity());
                    userService.login(new LoginAccountGson(finalUsername, finalPassword), callback);
                    // The cast requires the application to be a ComicklyApplication. The analytics
                    // event is sent as soon as the request is queued, before its outcome is known.
                    ComicklyApplication application = (ComicklyApplication) getActivity().getApplication();
                    Tracker tracker = application.getTracker();
                    tracker.send(new HitBuilders.EventBuilder().setCategory(getActivity().getString(R.string.ga_category)).setAction(getActivity().getString(R.string.ga_login)).build());
                }
                break;

            case R.id.tv_sign_in_create_an_account:
                Intent intent = new Intent(getActivity(), FragmentHostActivity.class);
                intent.putExtra("fragment_id", 7);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Routes the login reply back into the fragment. All view work is guarded by isAdded.
     */
    private class LoginAccountCallback extends BaseCallback<LoginAccountGson> {
        private SignInFragment fragment;

        public LoginAccountCallback(Context context) {
            super(context);
            this.fragment = SignInFragment.this;
        }

        @Override public void success(LoginAccountGson loginAccountGson) {
            if (fragment.isAdded()) {
                // Stores the session first, then the author flag and a false sent_token_to_server
                // flag in user_data_prefs, all before opening home.
                RecyclerUpdateCallback.saveUserSession(getContext(), loginAccountGson.user.id, loginAccountGson.token, 3);
                Context context = getContext();
                boolean isAuthor = loginAccountGson.user.isAuthor;
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so later reads in this process see the value.
                context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_author", isAuthor).apply();
                SharedPreferences.Editor editor = getContext().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("sent_token_to_server", false);
                editor.apply();
                AppUtils.openHome(fragment.getActivity());
                // Every EventBus subscriber gets the FinishSelfEvent before this activity finishes
                // itself.
                EventBus.getDefault().post(new FinishSelfEvent());
                fragment.getActivity().finish();
            }
        }

        @Override public void failure(RetrofitError error) {
            // Maps each Retrofit error kind to an ErrorGson message and passes it to the
            // two-argument failure below. For HTTP errors the server body is parsed as ErrorGson.
            // A missing response, or a body that fails to parse, falls back to the fixed "HTTP
            // error" text.
            if (error.getKind() == RetrofitError.Kind.HTTP)
                try {
                    if (error.getResponse() != null)
                        failure((ErrorGson) error.getBodyAs(ErrorGson.class), error);
                    else
                        failure(new ErrorGson("HTTP error"), error);
                } catch (RuntimeException e) {
                    // Any RuntimeException while reading the body lands here, so the user still
                    // sees a message.
                    failure(new ErrorGson("HTTP error"), error);
                }
            else if (error.getKind() == RetrofitError.Kind.NETWORK)
                failure(new ErrorGson("No Internet Connection"), error);
            else if (error.getKind() == RetrofitError.Kind.CONVERSION)
                failure(new ErrorGson("Conversion error"), error);
            else
                failure(new ErrorGson("Unexpected error"), error);
        }

        /**
         * Hides the spinner and re-enables the button so the user can try again. Nothing happens
         * if the fragment is no longer added.
         */
        @Override public void failure(ErrorGson errorGson, RetrofitError error) {
            if (fragment.isAdded()) {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.loginButton.setEnabled(true);
                AppUtils.showToast(getContext(), errorGson.errorMessage);
            }
        }
    }
}
