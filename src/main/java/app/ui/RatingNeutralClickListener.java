package app.ui;

import android.content.DialogInterface;

/**
 * The listener to be notified upon the neutral button click on the rating dialog.
 */
final class RatingNeutralClickListener implements DialogInterface.OnClickListener {

    /**
     * The rating dialog.
     */
    private RatingDialogFragment dialog;

    /**
     * Constructor.
     * 
     * @param dialog The rating dialog.
     */
    RatingNeutralClickListener(final RatingDialogFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int id) {
        // The listener is set in onAttach, and the host receives the click with the clicked
        // dialog.
        dialog.listener.onNeutralClick(dialogInterface);
    }
}
