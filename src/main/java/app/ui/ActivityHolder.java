package app.ui;

import co.selvenix.activities.ComicklyActivity;

public final class ActivityHolder {
    public ComicklyActivity activity;

    private ActivityHolder(ComicklyActivity comicklyActivity) {
        this.activity = comicklyActivity;
    }

    /**
     * Delegates to the private constructor; the byte argument is unused.
     */
    public ActivityHolder(ComicklyActivity comicklyActivity, byte b) {
        this(comicklyActivity);
    }

    /**
     * Leaves activity null until it is assigned.
     */
    public ActivityHolder() {
    }
}
