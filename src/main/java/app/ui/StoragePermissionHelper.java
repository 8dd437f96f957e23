/*
 * Runs the write-storage permission flow for saving a cropped image. requestStoragePermission
 * saves at once if access is already granted, shows a non-cancelable rationale dialog if the
 * platform asks for one, and otherwise requests access with code 1. handlePermissionResult
 * receives that code and saves only when every entry is granted. The dialog buttons go to
 * StoragePermissionCallback, which asks again on a positive answer and shows a denial toast on a
 * negative one.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import co.selvenix.R;

final class StoragePermissionHelper {

    /**
     * Both the permission check and the permission request use this same single-entry array.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(ImageCropActivity activity) {
        if (PermissionUtils.hasPermissions(activity, storagePermissions)) {
            activity.saveCroppedImage();
            return;
        }

        // When a rationale is due, the method returns after showing the dialog; the request is
        // made only if the user confirms through the callback.
        if (PermissionUtils.shouldShowRationale(activity, storagePermissions)) {
            StoragePermissionCallback callback = new StoragePermissionCallback(activity);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);

            RationaleClickListener positiveClickListener = new RationaleClickListener(activity, callback);
            alertBuilder.setPositiveButton(R.string.comic_view_perm_save_confirm_save, positiveClickListener);

            CropDialogClickListener negativeClickListener = new CropDialogClickListener(activity, callback);
            alertBuilder.setNegativeButton(R.string.comic_view_perm_save_confirm_cancel, negativeClickListener);

            alertBuilder.setCancelable(false);
            alertBuilder.setMessage(R.string.if_you_insist);

            alertBuilder.create().show();


            return;
        }

        // Request code 1 must match the case in handlePermissionResult, or the result is ignored.
        PermissionCompat.requestPermissions(activity, storagePermissions, 1);
    }

    static void handlePermissionResult(ImageCropActivity activity, int requestCode, int[] grantResults) {
        // Results with any other request code fall through the switch and are ignored.
        switch (requestCode) {
            case 1:
                // A single non-granted entry fails the whole request, and so does an empty result
                // from an interrupted request.
                boolean passed = grantResults.length > 0;
                // For example, {0} passes, while {0, -1} and an empty array both fail.
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        passed = false;
                        break;
                    }
                }

                if (passed) {
                    activity.saveCroppedImage();
                }
                else {
                    // Both denial paths show the same toast, whether or not the system would still
                    // offer a rationale.
                    if (!PermissionUtils.shouldShowRationale(activity, storagePermissions)) {
                        //Permission denied, stop asking.
                        Toast.makeText(activity, "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    else {
                        //Permission denied softly.
                        Toast.makeText(activity, "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Holds the activity weakly so the open dialog does not keep it in memory. Each method returns
     * without doing anything once the activity has been collected.
     */
    public static final class StoragePermissionCallback implements RationaleListener {

        private WeakReference<ImageCropActivity> activityRef;

        private StoragePermissionCallback(ImageCropActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRationalePositive() {
            ImageCropActivity activity = activityRef.get();
            if (activity == null) return;

            // Uses the same request code 1, so the result again reaches handlePermissionResult.
            PermissionCompat.requestPermissions(activity, storagePermissions, 1);
        }

        @Override
        public void onRationaleNegative() {
            ImageCropActivity activity = activityRef.get();
            if (activity == null) return;

            //Permission denied, stop asking.
            Toast.makeText(activity, "Storage Access permission was denied. Please consider granting it in order to save comics!", Toast.LENGTH_LONG).show();
        }

        /**
         * This constructor leaves activityRef null, so only instances built with an activity can
         * handle the dialog buttons.
         */
        public StoragePermissionCallback() {}
    }
}
