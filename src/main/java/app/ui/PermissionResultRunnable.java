/*
 * Builds the permission result for platforms without runtime prompts. Each requested permission is
 * checked against the app's package, and the callback receives an array in the same order and of
 * the same length.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

final class PermissionResultRunnable implements Runnable {

    final String[] permissions;
    final Activity activity;
    final int requestCode;

    PermissionResultRunnable(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        final int[] grantResults = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int i = 0;
        int permissionCount = this.permissions.length;

        while (i < permissionCount) {
            // For example, a single requested permission gives a one-element array holding
            // PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
            grantResults[i] = packageManager.checkPermission(this.permissions[i], packageName);
            ++i;
        }

        ((PermissionCompat.OnRequestPermissionsResultCallback)this.activity).onRequestPermissionsResult(this.requestCode, this.permissions, grantResults);
    }
}
