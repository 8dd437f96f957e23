/*
 * Holds SupportActionMode values: add or remove them, or look one up by transition type, which may
 * give null.
 */
package app.ui;

import android.support.annotation.Nullable;

public interface ResultStore {
    void add(SupportActionMode supportActionMode);

    @Nullable
    SupportActionMode get(SupportActionMode.TransitionType transitionType);

    void remove(SupportActionMode supportActionMode);
}
