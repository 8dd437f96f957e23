package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import co.selvenix.fragments.login.ValidateUserNameDialogFragment;

public final class UserNameEditorActionListener implements TextView.OnEditorActionListener {
    private ValidateUserNameDialogFragment fragment;

    public UserNameEditorActionListener(ValidateUserNameDialogFragment validateUserNameDialogFragment) {
        this.fragment = validateUserNameDialogFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The field text is trimmed before validation
        // and read again, trimmed, for verification. Both paths return false, so the event is
        // never reported as consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE && ValidateUserNameDialogFragment.isUsernameValid(this.fragment, ValidateUserNameDialogFragment.getUsernameField(this.fragment).getText().toString().trim())) {
            ValidateUserNameDialogFragment.verifyUsername(this.fragment, ValidateUserNameDialogFragment.getUsernameField(this.fragment).getText().toString().trim());
            return false;
        }
        return false;
    }
}
