/*
 * Dialog click listener that sends any click to the storage permission callback's
 * onRationaleNegative. The ImageCropActivity it keeps is not read by onClick. Package-private, so
 * it is built only within app.ui.
 */
package app.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

final class CropDialogClickListener implements DialogInterface.OnClickListener {

    private ImageCropActivity activity;
    private StoragePermissionHelper.StoragePermissionCallback callbacks;

    CropDialogClickListener(ImageCropActivity activity,
                            StoragePermissionHelper.StoragePermissionCallback callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(@NonNull DialogInterface dialog, int which) {
        callbacks.onRationaleNegative();
    }

}
