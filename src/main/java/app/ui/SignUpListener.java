package app.ui;

/**
 * The sign-up host's side of its steps: each checked value, the account made, and the end of the
 * optional profile step.
 */
public interface SignUpListener {

    /**
     * The account is registered and the session stored.
     */
    void onSignUpComplete();

    /**
     * The optional name and avatar step is over, saved or skipped.
     */
    void onOptionalInfoDone();

    /**
     * The step at position type accepted its value: 0 the username, 1 the e-mail address.
     */
    void onResult(int type, String status);
}
