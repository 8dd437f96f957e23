package app.ui;

/**
 * The two answers to a permission rationale dialog: ask for the permission again, or give up.
 */
public interface RationaleListener {

    /**
     * The user agreed: the permission is requested again.
     */
    void onRationalePositive();

    /**
     * The user declined: the denial is reported and nothing is requested.
     */
    void onRationaleNegative();
}
