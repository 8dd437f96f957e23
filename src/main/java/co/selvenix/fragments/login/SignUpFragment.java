/*
 * Runs one step of a three-step registration, chosen by the position argument: position 0 takes a
 * username, 1 an email, 2 a password with its confirmation. Each step first checks the input
 * locally, then asks the backend. The inner callback is tagged 1, 2 or 3, one higher than the
 * position. It re-enables the form and, on success, either reports the value to the host's
 * SignUpListener or, after the final register call, stores the session and calls onSignUpComplete.
 * The final step reads the username and email from the host cast to SignUpHost. lastUsername and
 * lastEmail stop an unchanged entry from being sent twice.
 */
package co.selvenix.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.selvenix.R;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.RegisterAccountGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.RecyclerUpdateCallback;
import app.ui.SignUpListener;
import app.ui.SignUpHost;

import retrofit.RetrofitError;

public class SignUpFragment extends Fragment implements View.OnClickListener {

    /**
     * The attached activity, set in onAttach; the callback uses it to move on to the next step.
     */
    private SignUpListener listener;
    /**
     * Which step this fragment shows, from the arguments. Values other than 0 to 2 show no step
     * layout, and submit then does nothing.
     */
    private int position;

    /**
     * Last value submitted for the step. If the same value is entered again, validation returns
     * false and no request is sent. Cleared after an available reply or a retryable failure.
     */
    private String lastUsername = "";
    private String lastEmail = "";

    /**
     * Set from the backend's availability answer, or to false on any local or server failure.
     */
    private boolean usernameAvailable;
    private boolean emailAvailable;

    private View step0Layout;
    private View step1Layout;
    private View step2Layout;

    private EditText usernameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private Button submitButton;
    private ProgressBar progressBar;
    private BackendClient apiClient;

    private BackendUserService userService;

    public SignUpFragment() {
    }

    /**
     * Use this factory rather than the constructor: onCreate reads "position" from the arguments,
     * and getArguments returns null without them.
     */
    public static SignUpFragment newInstance(int position) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SignUpListener. Otherwise attaching fails at once
            // with a ClassCastException naming the activity.
            this.listener = (SignUpListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSignUpCompleteListener");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives activity recreation, along with lastUsername, lastEmail
        // and the client. onAttach and onCreateView still run again, rebinding the listener and
        // the views.
        setRetainInstance(true);
        this.position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

        // All three step layouts are looked up, but only the one matching position is set visible
        // below.
        step0Layout = view.findViewById(R.id.step_0_layout);
        step1Layout = view.findViewById(R.id.step_1_layout);
        step2Layout = view.findViewById(R.id.step_2_layout);

        //====================== USERNAME ======================================
        usernameField = (EditText) view.findViewById(R.id.et_username);
        // The Next key on each step's last field submits, the same as the button. The first
        // password field has no listener; the confirmation field does.
        usernameField.setOnEditorActionListener(new NextActionListener());
        //====================== END USERNAME =================================

        //========================= EMAIL ============+========================
        emailField = (EditText) view.findViewById(R.id.et_email);
        emailField.setOnEditorActionListener(new NextActionListener());
        //====================== END EMAIL ===================================

        //========================= PASSWORD =================================
        passwordField = (EditText) view.findViewById(R.id.et_password);
        confirmPasswordField = (EditText) view.findViewById(R.id.et_confirm_password);
        confirmPasswordField.setOnEditorActionListener(new NextActionListener());
        //====================== END PASSWORD ================================

        submitButton = (Button) view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        // Focus goes to the first field of the visible step.
        switch (position) {
            case 0:
                step0Layout.setVisibility(View.VISIBLE);
                usernameField.requestFocus();
                break;

            case 1:
                step1Layout.setVisibility(View.VISIBLE);
                emailField.requestFocus();
                break;

            case 2:
                step2Layout.setVisibility(View.VISIBLE);
                passwordField.requestFocus();
                break;

            default:
                break;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open each time the view is created; hideKeyboard closes it when
        // a request starts.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return view;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                onSubmit();
                break;
        }
    }

    /**
     * Locks the button and username field while the availability check runs; the tag-1 callback
     * unlocks them.
     */
    private void verifyUsername(String username) {
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        usernameField.setEnabled(false);

        hideKeyboard();

        // Ask backend if the entered username is already taken
        if (apiClient == null) {
            apiClient = new BackendClient("https://api.example/api/v1");
            userService = apiClient.userService;
        }
        // Tag 1 makes the callback treat the reply as the username check.
        RegisterAccountCallback callback = new RegisterAccountCallback(getActivity(), 1);
        userService.verifyUsername(new RegisterAccountGson(username, null, null, null), callback);
    }

    private void verifyEmail(String email) {
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        emailField.setEnabled(false);

        hideKeyboard();

        // Ask backend if the entered email is already taken
        if (apiClient == null) {
            apiClient = new BackendClient("https://api.example/api/v1");
            userService = apiClient.userService;
        }
        RegisterAccountCallback callback = new RegisterAccountCallback(getActivity(), 2);
        userService.verifyEmail(new RegisterAccountGson(null, email, null, null), callback);
    }

    /**
     * Locks both password fields and the button. The tag-3 callback unlocks the button on success,
     * and the button and both fields on failure.
     */
    private void registerAccount(String username, String email, String password, String confirmPassword) {
        progressBar.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        passwordField.setEnabled(false);
        confirmPasswordField.setEnabled(false);

        hideKeyboard();

        // Register a new account
        if (apiClient == null) {
            apiClient = new BackendClient("https://api.example/api/v1");
            userService = apiClient.userService;
        }
        RegisterAccountCallback callback = new RegisterAccountCallback(getActivity(), 3);
        // Sends all four values in one request; the confirmation goes along even though it was
        // already compared locally.
        userService.register(new RegisterAccountGson(username, email, password, confirmPassword), callback);
    }

    /**
     * Called from the submit button and from the Next key.
     */
    private void onSubmit() {
        switch (position) {
            case 0:
                String username = usernameField.getText().toString().trim();
                if (isUsernameValid(username)) {
                    verifyUsername(username);
                }
                // Recorded whether or not the check passed. Example: "alice" is sent and the reply
                // says it isn't available. lastUsername stays "alice", so pressing submit again
                // sends nothing and shows nothing until the text changes.
                lastUsername = username;
                break;

            case 1:
                String email = emailField.getText().toString().trim();
                if (isEmailValid(email)) {
                    verifyEmail(email);
                }
                // Same rule as for the username; a rejected email stays here until the text
                // changes or a retryable failure clears it.
                lastEmail = email;
                break;

            case 2:
                // Step 2 has no last-value memory, so every valid submit sends a register request.
                if (isPasswordValid()) {
                    submitRegistration();
                }
                break;
            default:
                break;
        }
    }

    //===============================VALIDATION METHODS=========================
    private boolean isUsernameValid(String username) {
        // Each local failure also sets usernameAvailable to false and shows only the first
        // matching message. A name that passes still returns false if it equals lastUsername.
        if (username.isEmpty()) {
            usernameAvailable = false;
            AppUtils.showToast(getActivity(), getString(R.string.error_please_enter_a_username));
            return false;
        } else if (username.length() < 3) {
            usernameAvailable = false;
            AppUtils.showToast(getActivity(), getString(R.string.username_min_length_too_small));
            return false;
        } else if (username.contains(" ")) {
            usernameAvailable = false;
            AppUtils.showToast(getActivity(), getString(R.string.space_in_username_not_allowed));
            return false;
        } else if (!username.matches("^[A-Za-z0-9_]*$")) {
            usernameAvailable = false;
            AppUtils.showToast(getActivity(), getString(R.string.characters_issue));
            return false;
        }

        // Skip the server check when the username is the same as the last one submitted.
        return !username.equals(lastUsername);
    }

    /**
     * Each local failure sets emailAvailable to false. A valid address that equals lastEmail
     * returns false with no message.
     */
    private boolean isEmailValid(String email) {
        if (email.isEmpty()) {
            emailAvailable = false;
            AppUtils.showToast(getActivity(), getString(R.string.error_please_enter_an_email_id));
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailAvailable = false;
            AppUtils.showToast(getActivity(), getString(R.string.error_please_enter_a_valid_email));
            return false;
        }

        // Skip the server check when the email is the same as the last one submitted.
        return !email.equals(lastEmail);
    }

    private boolean isPasswordValid() {
        // Both values are trimmed before comparing, so "secret1 " and "secret1" count as equal.
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();

        // Either field empty gives the same message. Length is checked on the password only; the
        // confirmation must then equal it.
        if (password.isEmpty() || confirmPassword.isEmpty()) {
            AppUtils.showToast(getActivity(), getString(R.string.error_please_enter_a_password));
            return false;
        } else if (password.length() < 6) {
            AppUtils.showToast(getActivity(), getString(R.string.invalid_password_length));
            return false;
        } else if (!password.equals(confirmPassword)) {
            AppUtils.showToast(getActivity(), getString(R.string.password_mismatch));
            return false;
        }
        return true;
    }
    //================================END VALIDATION METHODS====================

    private void submitRegistration() {
        // Username and email come from the host activity, not from this fragment's fields; the
        // cast throws if the host is not a SignUpHost.
        String finalUsername = ((SignUpHost) getActivity()).username;
        String finalEmail = ((SignUpHost) getActivity()).email;
        String finalPassword = passwordField.getText().toString().trim();
        String finalConfirmPassword = confirmPasswordField.getText().toString().trim();

        registerAccount(finalUsername, finalEmail, finalPassword, finalConfirmPassword);
    }

    /**
     * The tag matches the request that created the callback: 1 is the username check, 2 the email
     * check, 3 the registration.
     */
    private class RegisterAccountCallback extends BaseCallback<RegisterAccountGson> {
        private int step;
        private SignUpFragment fragment;

        public RegisterAccountCallback(Context context, int step) {
            super(context);
            this.fragment = SignUpFragment.this;
            this.step = step;
        }

        @Override public void success(RegisterAccountGson registerAccountGson) {
            switch (step) {
                case 1:
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.submitButton.setEnabled(true);
                    fragment.usernameField.setEnabled(true);

                    // A reply with available false still counts as success. The form unlocks but
                    // the step doesn't advance, and lastUsername stays set so the same name isn't
                    // sent again.
                    usernameAvailable = registerAccountGson.available;
                    if (usernameAvailable) {
                        // Cleared so the same name can be submitted again later.
                        lastUsername = "";

                        // Proceed to next step
                        listener.onResult(position, usernameField.getText().toString().trim());
                    }
                    break;

                case 2:
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.submitButton.setEnabled(true);
                    fragment.emailField.setEnabled(true);

                    emailAvailable = registerAccountGson.available;
                    if (emailAvailable) {
                        // Cleared for the same reason as lastUsername above.
                        lastEmail = "";

                        // Proceed to next step
                        listener.onResult(position, emailField.getText().toString().trim());
                    }
                    break;

                case 3:
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.submitButton.setEnabled(true);

                    // Stores the new session and the same user_data_prefs flags as a login, then
                    // hands control to the host.
                    RecyclerUpdateCallback.saveUserSession(fragment.getActivity(), registerAccountGson.user.id, registerAccountGson.token, 3);
                    Context context = fragment.getActivity();
                    boolean isAuthor = registerAccountGson.user.isAuthor;
                    context.getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_author", isAuthor).apply();
                    SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("sent_token_to_server", false);
                    editor.apply();

                    // Proceed to next step
                    listener.onSignUpComplete();
                    break;
            }
        }

        /**
         * Every failure unlocks the button and shows the message; the switch then unlocks only the
         * fields of the step that failed.
         */
        @Override public void failure(ErrorGson errorGson, RetrofitError error) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.submitButton.setEnabled(true);
            AppUtils.showToast(fragment.getActivity(), errorGson.errorMessage);

            switch (step) {
                case 1:
                    fragment.usernameField.setEnabled(true);
                    usernameAvailable = false;

                    // With a 400, lastUsername is kept, so resubmitting the same name does
                    // nothing. No response or any other status clears it so the same name can be
                    // retried.
                    if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                        // Keep the last username so the same value isn't checked again
                    } else {
                        lastUsername = "";
                    }
                    break;

                case 2:
                    fragment.emailField.setEnabled(true);
                    emailAvailable = false;

                    // Same rule as for the username: a 400 keeps lastEmail, no response or
                    // anything else clears it.
                    if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                        // Keep the last email so the same value isn't checked again
                    } else {
                        lastEmail = "";
                    }
                    break;

                case 3:
                    // Both password fields are unlocked so the user can correct them and resubmit.
                    fragment.passwordField.setEnabled(true);
                    fragment.confirmPasswordField.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Does nothing when no view in the activity has focus, because the window token comes from the
     * focused view.
     */
    private void hideKeyboard() {
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    /**
     * Bound to this fragment. Returning true for Next marks the action as handled, so the keyboard
     * doesn't move focus on its own.
     */
    final class NextActionListener implements TextView.OnEditorActionListener {

        private SignUpFragment fragment = SignUpFragment.this;

        @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            // Other actions, such as Done, return false and are left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                fragment.onSubmit();
                handled = true;
            }
            return handled;
        }
    }
}
