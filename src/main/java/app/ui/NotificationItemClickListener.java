/*
 * Makes the whole notifications row act as a toggle for its switch.
 */
package app.ui;

import android.view.View;

import co.selvenix.fragments.users.SettingsFragment;

/**
 * A click on the notifications row flips its switch; NotificationSwitchListener stores the value.
 */
public final class NotificationItemClickListener implements View.OnClickListener {
    private SettingsFragment fragment;

    public NotificationItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // setChecked fires the switch's OnCheckedChangeListener only when the state actually
        // changes, so the value is stored there and not here.
        SettingsFragment.getNotificationSwitch(fragment).setChecked(!SettingsFragment.getNotificationSwitch(fragment).isChecked());
    }
}
