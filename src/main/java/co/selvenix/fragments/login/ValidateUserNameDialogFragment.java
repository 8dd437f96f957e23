/*
 * Shows a dialog where the user can edit the username held by the ComicklyActivity host, then asks
 * the host to register with it, using the login method from the arguments. Submitting writes the
 * trimmed text into the host's user object, calls registerUser, closes this dialog and shows or
 * updates the host's progress dialog. The public static helpers take the dialog as a parameter and
 * give outside code local validation, a backend availability check and the field itself. When that
 * check reports the name as free, its callback makes the submit button visible.
 */
package co.selvenix.fragments.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import co.selvenix.R;
import co.selvenix.activities.ComicklyActivity;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.RegisterAccountGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.UserNameEditorActionListener;

import retrofit.RetrofitError;

public class ValidateUserNameDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText usernameField;
    private Button submitButton;

    /**
     * Read from the arguments in onCreate and passed unchanged to registerUser.
     */
    private int loginMethod;

    private BackendClient apiClient;

    public static ValidateUserNameDialogFragment newInstance(int loginMethod) {
        ValidateUserNameDialogFragment fragment = new ValidateUserNameDialogFragment();
        Bundle args = new Bundle();
        args.putInt("login_method", loginMethod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginMethod = getArguments().getInt("login_method");
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A bare dialog with a transparent style; its content comes from onCreateView.
        return new AppCompatDialog(getActivity(), R.style.LyraDialog_Transparent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_validate_username, container, false);

        usernameField = (EditText) view.findViewById(R.id.et_username);
        // Pre-filled from the host's current user, so the host must be a ComicklyActivity whose
        // user is set before the dialog is shown.
        usernameField.setText(((ComicklyActivity) getActivity()).user.username);
        // The editor listener receives this dialog instance.
        usernameField.setOnEditorActionListener(new UserNameEditorActionListener(this));

        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                ((ComicklyActivity) getActivity()).user.username = usernameField.getText().toString().trim();
                ((ComicklyActivity) getActivity()).registerUser(loginMethod);
                // registerUser runs before this dialog closes. The progress dialog belongs to the
                // host, so it stays on screen after this one is gone.
                dismiss();
                ComicklyActivity activity = (ComicklyActivity) getActivity();
                String message = getString(R.string.logging_in);
                // Reuse the activity's progress dialog if it already exists
                if (activity.progressDialog == null) {
                    activity.progressDialog = ProgressDialog.show(activity, "", message, true);
                } else {
                    activity.progressDialog.setMessage(message);
                }
                break;
        }
    }

    /**
     * Created by verifyUsername. It ignores replies once the dialog is no longer added, and leaves
     * the submit button unchanged when the name is taken.
     */
    private class ValidateUsernameCallback extends BaseCallback<RegisterAccountGson> {

        private ValidateUserNameDialogFragment fragment;

        public ValidateUsernameCallback(Context context) {
            super(context);
            fragment = ValidateUserNameDialogFragment.this;
        }

        @Override
        public void success(RegisterAccountGson registerAccountGson) {
            if (fragment.isAdded()) {
                if (registerAccountGson.available) {
                    // Username is free, let the user submit it
                    fragment.submitButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error) {
            if (fragment.isAdded()) {
                AppUtils.showToast(fragment.getActivity(), errorGson.errorMessage);
            }
        }
    }

    /**
     * Static, so code that holds a dialog can start the check. The client is built on first use
     * and kept on that dialog for later checks.
     */
    public static void verifyUsername(ValidateUserNameDialogFragment dialogFragment, String username) {
        // Ask backend if the entered username is already taken
        if (dialogFragment.apiClient == null) {
            dialogFragment.apiClient = new BackendClient("https://api.example/api/v1");
        }
        BackendUserService userService = dialogFragment.apiClient.userService;
        // dialogFragment.new binds the inner callback to that dialog, so its success and failure
        // act on it.
        ValidateUsernameCallback callback = dialogFragment.new ValidateUsernameCallback(dialogFragment.getActivity());
        userService.verifyUsername(new RegisterAccountGson(username, null, null, null), callback);
    }

    /**
     * Same rules in the same order as the sign-in and sign-up username checks, but with no
     * last-value skip and no state change; only the first failure is shown.
     */
    public static boolean isUsernameValid(ValidateUserNameDialogFragment dialogFragment, String username) {
        if (username.isEmpty()) {
            AppUtils.showToast(dialogFragment.getActivity(), dialogFragment.getString(R.string.error_please_enter_a_username));
            return false;
        } else if (username.length() < 3) {
            AppUtils.showToast(dialogFragment.getActivity(), dialogFragment.getString(R.string.username_min_length_too_small));
            return false;
        } else if (username.contains(" ")) {
            AppUtils.showToast(dialogFragment.getActivity(), dialogFragment.getString(R.string.space_in_username_not_allowed));
            return false;
        } else if (!username.matches("^[A-Za-z0-9_]*$")) {
            AppUtils.showToast(dialogFragment.getActivity(), dialogFragment.getString(R.string.characters_issue));
            return false;
        }
        return true;
    }

    /**
     * Gives outside code the private field; it is null until onCreateView has run.
     */
    public static EditText getUsernameField(ValidateUserNameDialogFragment dialogFragment) {
        return dialogFragment.usernameField;
    }
}
