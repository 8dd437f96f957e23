/*
 * Saves the settings screen's mature-content switch to the user preferences each time the switch
 * changes.
 */
package app.ui;

import android.content.Context;
import android.widget.CompoundButton;

import co.selvenix.fragments.users.SettingsFragment;

/**
 * Reads the fragment's activity on every change, so it assumes the fragment is attached whenever
 * the switch flips.
 */
public final class MatureSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private SettingsFragment fragment;

    public MatureSwitchListener(SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Stored as show_nsfw in the same prefs file the notification switch uses. apply() writes
        // asynchronously.
        this.fragment.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putBoolean("show_nsfw", isChecked).apply();
    }
}
