/*
 * Changes the signed-in user's password through a three-field form. A click validates the trimmed
 * fields locally and shows a single toast for the first problem found. It then disables the button
 * and sends a change request through a lazily created backend service. On success it stores the
 * returned id and token as the session, closes the activity and posts UpdateAccessTokenEvent so
 * that listeners such as BaseUserListFragment switch to the new token.
 */
package co.selvenix.fragments.users;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.ui.BackendClient;
import app.ui.AppUtils;
import app.ui.BaseActivity;
import app.ui.ComicklyApplication;
import app.ui.RecyclerUpdateCallback;
import app.ui.TitledFragment;

import co.selvenix.R;
import co.selvenix.events.UpdateAccessTokenEvent;
import co.selvenix.models.ChangePasswordGson;
import co.selvenix.models.ErrorGson;
import co.selvenix.web.BackendUserService;
import co.selvenix.web.BaseCallback;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, TitledFragment
{
    private final String tag = "ChangePasswordFragment";
    private EditText confirmPasswordField;
    private EditText newPasswordField;
    private EditText currentPasswordField;
    private BackendUserService userService;
    private BackendClient backend;
    private Button submitButton;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reports a screen view under this fragment's fixed tag each time the fragment is created.
        ComicklyApplication.sendScreenView((ComicklyApplication) getActivity().getApplication(), tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        currentPasswordField = (EditText) view.findViewById(R.id.current_password);
        newPasswordField = (EditText) view.findViewById(R.id.new_password);
        confirmPasswordField = (EditText) view.findViewById(R.id.confirm_password);
        submitButton = (Button) view.findViewById(R.id.change_password);
        submitButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        return view;
    }

    /**
     * The action bar title is set again on every resume, from getTitle.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getTitle());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.change_password:
                String currentPass = currentPasswordField.getText().toString().trim();
                String newPass = newPasswordField.getText().toString().trim();
                String confirmPass = confirmPasswordField.getText().toString().trim();
                boolean allValid = true;

                // The checks run in order: empty fields, then new-password length, then the match.
                // For example, a new value "abc12" with a different confirmation shows only the
                // length warning.
                if (currentPass.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty())
                {
                    allValid = false;
                    AppUtils.showToast(getActivity(), getString(R.string.all_fields_required));
                }
                else
                {
                    // Length is measured after trimming, so "  abcde " counts as 5 and is
                    // rejected.
                    if (newPass.length() < 6)
                    {
                        allValid = false;
                        AppUtils.showToast(getActivity(), getString(R.string.password_length_warning));
                    }
                    else
                    {
                        if (!newPass.equals(confirmPass))
                        {
                            allValid = false;
                            AppUtils.showToast(getActivity(), getString(R.string.password_match_warning));
                        }
                    }
                }

                if (allValid)
                {
                    // The button stays disabled until one of the callbacks runs, which blocks
                    // duplicate submissions while a request is pending.
                    progressBar.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                    if (backend == null)
                    {
                        backend = new BackendClient("https://app.example/api/v1");
                        userService = backend.userService;
                    }

                    ChangePasswordCallback changePasswordCallback = new ChangePasswordCallback(getActivity());
                    userService.changePassword(new ChangePasswordGson(currentPasswordField.getText().toString().trim(), newPasswordField.getText().toString().trim(), confirmPasswordField.getText().toString().trim()), changePasswordCallback);
                }

                break;
        }
    }

    @Override
    public final String getTitle()
    {
        // The title is fixed, and title changes passed to setTitle are ignored.
        return "Change Password";
    }

    @Override
    public final void setTitle(String title)
    {
    }

    /**
     * Handles the change-password response and restores the form controls.
     */
    private class ChangePasswordCallback extends BaseCallback<ChangePasswordGson>
    {
        private ChangePasswordFragment fragment;

        public ChangePasswordCallback(Context context)
        {
            super(context);
            fragment = ChangePasswordFragment.this;
        }

        @Override
        public void success(ChangePasswordGson changePasswordGson)
        {
            if (fragment.isAdded())
            {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.submitButton.setEnabled(true);

                // The returned id and token become the stored session before the activity is
                // closed.
                RecyclerUpdateCallback.saveUserSession(fragment.getActivity(), changePasswordGson.id, changePasswordGson.token, 3);

                fragment.getActivity().finish();
            }

            // This is posted even when the fragment is no longer added, so token listeners are
            // still updated.
            EventBus.getDefault().post(new UpdateAccessTokenEvent(changePasswordGson.token));
        }

        @Override
        public void failure(ErrorGson errorGson, RetrofitError error)
        {
            if (fragment.isAdded())
            {
                fragment.progressBar.setVisibility(View.GONE);
                fragment.submitButton.setEnabled(true);
                // Failure keeps the form open and re-enabled, and shows the server's message.
                AppUtils.showToast(fragment.getActivity(), errorGson.errorMessage);
            }
        }
    }
}
