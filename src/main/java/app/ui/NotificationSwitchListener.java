package app.ui;

import android.content.Context;
import android.widget.CompoundButton;

import co.selvenix.fragments.users.SettingsFragment;

/**
 * Saves the notification switch state whenever it changes.
 */
public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private SettingsFragment fragment;

    public NotificationSwitchListener(SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // apply() writes asynchronously, so the value may not be on disk
        // yet when this returns.
        this.fragment.getActivity().getSharedPreferences("user_data_prefs", Context.MODE_PRIVATE).edit().putBoolean("show_notification", isChecked).apply();
    }
}
