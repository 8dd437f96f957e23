/*
 * Button listener for the update prompt that closes it through DialogFragment.dismiss, so the
 * fragment is removed along with its dialog.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Dismisses the given dialog fragment for any button; the button index is ignored.
 */
public final class UpdateDialogDismissListener implements DialogInterface.OnClickListener {
    private UpdateDialogFragment dialog;

    UpdateDialogDismissListener(UpdateDialogFragment updateDialogFragment) {
        this.dialog = updateDialogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
