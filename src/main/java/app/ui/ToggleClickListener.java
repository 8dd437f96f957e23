/*
 * Click listener that inverts the checked state of the switch returned by
 * SettingsFragment.getMatureSwitch for the given fragment.
 */
package app.ui;

import android.view.View;

import co.selvenix.fragments.users.SettingsFragment;

public final class ToggleClickListener implements View.OnClickListener {
    private SettingsFragment fragment;

    public ToggleClickListener(SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        SettingsFragment.getMatureSwitch(this.fragment).setChecked(!SettingsFragment.getMatureSwitch(this.fragment).isChecked());
    }
}
