/*
 * Decides whether Google sign-in may start, based on the GET_ACCOUNTS permission. If the
 * permission is held, sign-in starts at once; if a rationale is due, a non-cancelable dialog is
 * shown whose buttons reach AccountsPermissionCallbacks through the listener classes; otherwise
 * the permission is requested directly. Every request uses request code 0, which is the only code
 * handlePermissionResult acts on.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.activities.ComicklyActivity;

import java.lang.ref.WeakReference;

public final class AccountsPermissionHelper {

    /**
     * One shared array is used for the check, the rationale test and the request, so all three
     * cover the same permission set.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.GET_ACCOUNTS
    };

    public static void requestAccountsPermission(ComicklyActivity activity) {
        if (PermissionUtils.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            activity.startGoogleSignIn();
        } else {
            if (PermissionUtils.shouldShowRationale(activity, REQUIRED_PERMISSIONS)) {
                AccountsPermissionCallbacks cb =
                        new AccountsPermissionCallbacks(activity);
                AlertDialog.Builder alertBuilder =
                        new AlertDialog.Builder(activity,
                                R.style.ComicklyDarkDialog);
                // OK asks again (onRationalePositive), Cancel reports the denial.
                alertBuilder.setPositiveButton(R.string.btn_ok,
                        new AccountsPermissionPositiveListener(
                                activity, cb));
                alertBuilder.setNegativeButton(R.string.btn_cancel,
                        new AccountsPermissionNegativeListener(
                                activity, cb));
                // Back or an outside tap cannot dismiss the dialog, so it closes only through OK
                // or Cancel, each of which runs one callback.
                alertBuilder.setCancelable(false);
                alertBuilder.setMessage(R.string.msg_account_permission_rationale);
                AlertDialog dialog = alertBuilder.create();
                dialog.show();
            } else {
                // Request code 0 is what routes the result into case 0 of handlePermissionResult.
                PermissionCompat.requestPermissions(activity,
                        REQUIRED_PERMISSIONS, 0);
            }
        }
    }

    public static void handlePermissionResult(ComicklyActivity activity, int requestCode,
                                                 int[] grantResults) {
        // Any other request code falls through the switch with no effect.
        switch (requestCode) {
            case 0: {
                // Granted only if every requested permission was granted. An interrupted request
                // delivers an empty grantResults, which is no grant.
                boolean allGranted = grantResults.length > 0;
                // For example {GRANTED} keeps allGranted true, while {GRANTED, DENIED} sets it
                // false at the second entry and stops the loop.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    activity.startGoogleSignIn();
                } else {
                    // Both branches show the same long toast, so the user sees the same message
                    // whether or not a rationale would now be due.
                    if (!PermissionUtils.shouldShowRationale(activity,
                            REQUIRED_PERMISSIONS)) {
                        Toast.makeText(activity,
                                "Accounts permission was denied. Please consider granting it in order to continue with google sign in!",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity,
                                "Accounts permission was denied. Please consider granting it in order to continue with google sign in!",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    }

    public static final class AccountsPermissionCallbacks
            implements RationaleListener {

        /**
         * A weak reference lets the dialog hold the callbacks without keeping the activity alive.
         * Once the activity is collected, both callbacks return without doing anything.
         */
        private WeakReference<ComicklyActivity> activityRef;

        private AccountsPermissionCallbacks(ComicklyActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onRationalePositive() {
            ComicklyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Asks again with code 0, so the result is matched by the same case 0 as a direct
            // request.
            PermissionCompat.requestPermissions(activity,
                    REQUIRED_PERMISSIONS,
                    0);
        }

        @Override
        public final void onRationaleNegative() {
            ComicklyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Toast.makeText(activity,
                    "Accounts permission was denied. Please consider granting it in order to continue with google sign in!",
                    Toast.LENGTH_LONG).show();
        }

        /**
         * An instance built here has no activity reference; only the private constructor sets
         * activityRef.
         */
        public AccountsPermissionCallbacks() {
        }

    }

}
