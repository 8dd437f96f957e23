/*
 * Dialog button handler that opens the Play Store from the activity hosting the update dialog
 * fragment, whichever button is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class PlayStoreClickListener implements DialogInterface.OnClickListener {
    private UpdateDialogFragment fragment;

    PlayStoreClickListener(UpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.openPlayStore(this.fragment.getActivity());
    }
}
