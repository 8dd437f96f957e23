/*
 * Positive-button handler for the storage rationale dialog. It hands off to the callback, which
 * requests the permission again.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

final class RationaleClickListener implements DialogInterface.OnClickListener {

    private ImageCropActivity activity;
    private StoragePermissionHelper.StoragePermissionCallback callback;

    RationaleClickListener(ImageCropActivity activity, StoragePermissionHelper.StoragePermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull DialogInterface dialogInterface, int i) {
        callback.onRationalePositive();
    }
}
