/*
 * DialogFragment whose view serves both as a dialog and as an embedded tab; getShowsDialog tells
 * the click handler which one it is. onCreateView always wires the sign-in button, and wires the
 * "not now" button only when it is shown. The sign-in button starts the launcher activity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.selvenix.R;
import co.selvenix.activities.ComicklyActivity;

/**
 * Asks a signed-out user to sign in: shown as a dialog by AppUtils.showSignInDialog before an
 * action that needs an account, and as the new home's settings tab. Its sign-in button opens the
 * launcher's sign-in choices; "not now" closes the dialog, and the argument show_not_now false
 * hides it.
 */
public final class SignInPromptFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_prompt, container, false);
        view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
        View notNow = view.findViewById(R.id.btn_sign_in_not_now);
        Bundle args = getArguments();
        // Missing arguments or a missing key both default to showing the button; only an explicit
        // false hides it.
        if (args != null && !args.getBoolean("show_not_now", true)) {
            notNow.setVisibility(View.GONE);
        } else {
            // The hidden button gets no listener, so onClick sees it only while it is visible.
            notNow.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                startActivity(new Intent(getActivity(), ComicklyActivity.class));
                // A tab stays where it is; only a dialog closes.
                if (getShowsDialog()) {
                    dismiss();
                }
                break;

            case R.id.btn_sign_in_not_now:
                // Reachable only while the button is visible; as a tab with show_not_now false,
                // this dismiss is never called.
                dismiss();
                break;
        }
    }
}
