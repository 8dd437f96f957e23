/*
 * Turns the support library's one-permission-at-a-time checks into two tests over a varargs list:
 * whether all permissions are granted, and whether any needs a rationale.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks over several permissions at once.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted. An empty list returns true, since
        // nothing is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system asks to explain any of the permissions before requesting it again.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        // An empty list returns false. Android also returns false both before the first request
        // and after "don't ask again", so false alone does not tell those two cases apart.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
