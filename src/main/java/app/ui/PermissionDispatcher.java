/*
 * Requests the storage permission from the settings fragment under code 6. When the fragment's
 * onRequestPermissionsResult passes the answer to dispatch, it shows a toast saying whether access
 * was granted.
 */
package app.ui;

import co.selvenix.R;
import co.selvenix.fragments.users.SettingsFragment;

/**
 * The storage permission request of the settings screen and its answer.
 */
public final class PermissionDispatcher {
    static final int REQUEST_STORAGE = 6;

    private PermissionDispatcher() {
    }

    /**
     * Asks for the storage permission unless it is granted already.
     */
    static void requestStorage(SettingsFragment fragment) {
        // When the permission is already held, no request is made, so dispatch is never called and
        // no toast appears.
        if (!PermissionUtils.hasPermissions(fragment.getActivity(), AppConstants.STORAGE_PERMISSION)) {
            fragment.requestPermissions(AppConstants.STORAGE_PERMISSION, REQUEST_STORAGE);
        }
    }

    /**
     * Tells the outcome of the storage request; the settings row itself shows it again on resume.
     */
    public static void dispatch(SettingsFragment fragment, int requestCode, int[] grantResults) {
        // Results for other codes are left to their own handlers. A detached fragment has no
        // activity to check the permission or show a toast with.
        if (requestCode != REQUEST_STORAGE || fragment.getActivity() == null) {
            return;
        }
        // Whether access was granted is decided by checking the permission again, not by reading
        // the grantResults values. An empty array, as from an interrupted request, still counts as
        // not granted.
        boolean granted = grantResults.length > 0 && PermissionUtils.hasPermissions(fragment.getActivity(), AppConstants.STORAGE_PERMISSION);
        AppUtils.showToast(fragment.getActivity(), fragment.getString(granted ? R.string.storage_access_granted : R.string.storage_access_not_granted));
    }
}
