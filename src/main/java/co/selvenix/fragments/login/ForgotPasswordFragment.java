/*
 * Screen that asks for an email address and requests a password reset from the backend.
 * onCreateView inflates the layout, wires the submit button and asks for the soft keyboard.
 * onClick validates the trimmed email, shows the progress bar, disables the button, builds the
 * client on first use and sends the request. The inner callback undoes that busy state and reports
 * the outcome with a toast, but only while the fragment is still attached.
 */
package co.selvenix.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.models.ErrorGson;
import co.selvenix.models.RegisterAccountGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.TitledFragment;

import retrofit.RetrofitError;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, TitledFragment {

    private Button submitButton;
    private EditText emailInput;
    private ProgressBar progressBar;

    // ApiClient and services
    private BackendClient apiClient;
    private BackendUserService userService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_pass, container, false);

        // Views
        emailInput = (EditText) view.findViewById(R.id.forgot_pass_email);
        submitButton = (Button) view.findViewById(R.id.forgot_pass_submit);
        submitButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // Shows the soft keyboard when the window gains focus, so the email field can be typed
        // into at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("Reset Password");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_pass_submit: {

                String emailText = emailInput.getText().toString().trim();
                boolean canSubmit = true;

                // The empty check runs first, so a blank field gets the enter-email message rather
                // than the bad-format one.
                if (emailText.isEmpty()) {
                    AppUtils.showToast(getActivity(), getString(R.string.enter_email));
                    canSubmit = false;
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                    AppUtils.showToast(getActivity(), getString(R.string.bad_email));
                    canSubmit = false;
                }

                if (canSubmit) {
                    // The busy state is cleared only in the callback, so the button stays disabled
                    // until a success or failure arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    // The client and service are built once per fragment instance and reused for
                    // later submissions.
                    if (apiClient == null) {
                        apiClient = new BackendClient("https://backend.example/api/v1");
                        userService = apiClient.userService;
                    }

                    ResetPasswordCallback callback = new ResetPasswordCallback(getActivity());
                    // The field is read and trimmed again, giving the same value as emailText.
                    userService.resetPassword(new RegisterAccountGson(emailInput.getText().toString().trim()), callback);
                }
                break;
            }
        }
    }

    @Override
    public final void setTitle(String str) {

    }

    @Override
    public final String getTitle() {
        return "Reset Password";
    }


    /**
     * API Call: resetPassword(RegisterAccountGson)
     *
     * Api call callback
     */
    private class ResetPasswordCallback extends BaseCallback<Object> {

        /**
         * Outer fragment kept so each callback can check isAdded before touching its views.
         */
        private ForgotPasswordFragment fragment;

        public ResetPasswordCallback(Context context) {
            super(context);
            fragment = ForgotPasswordFragment.this;
        }

        @Override
        public void success(Object o) {
            // Skips the UI work if the fragment was detached while the request was in flight,
            // because its views and activity may no longer be usable.
            if (fragment.isAdded()) {
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                Toast.makeText(getActivity(),
                        "An email with reset link has been sent to the provided email address", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error) {
            if (fragment.isAdded()) {
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // Shows the message from the parsed error body rather than a fixed string.
                AppUtils.showToast(getContext(), errorGson.errorMessage);
            }
        }
    }
}
