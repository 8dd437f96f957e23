/*
 * Forwards a click on the settings fragment's storage row to PermissionDispatcher.requestStorage
 * for that fragment.
 */
package app.ui;

import android.view.View;

import co.selvenix.fragments.users.SettingsFragment;

/**
 * A click on the storage row asks for the storage permission when it is not granted yet.
 */
public final class StorageItemClickListener implements View.OnClickListener {
    private SettingsFragment fragment;

    public StorageItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PermissionDispatcher.requestStorage(fragment);
    }
}
