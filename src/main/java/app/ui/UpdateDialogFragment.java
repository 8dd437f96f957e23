/*
 * Builds the update prompt as a framework AlertDialog inside a DialogFragment, so the fragment
 * manager can show it again after re-creation.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import co.selvenix.R;

/**
 * Tells that a newer version of the app is out: "Update" opens the Play Store, "Later" closes the
 * prompt.
 */
public final class UpdateDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both listeners receive this fragment, so their buttons act on the fragment and not on
        // the dialog alone.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_dialog_title)
                .setMessage(R.string.update_dialog_message)
                .setPositiveButton(R.string.update_dialog_update, new PlayStoreClickListener(this))
                .setNegativeButton(R.string.update_dialog_later, new UpdateDialogDismissListener(this))
                .create();
    }
}
