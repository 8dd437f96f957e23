package app.ui;

import android.content.DialogInterface;

/**
 * The listener to be notified upon the negative button click on the rating
 * dialog.
 */
final class RatingNegativeClickListener implements DialogInterface.OnClickListener {

    /**
     * The rating dialog.
     */
    private RatingDialogFragment dialog;

    /**
     * Constructor.
     * 
     * @param dialog
     *            The rating dialog.
     */
    RatingNegativeClickListener(final RatingDialogFragment dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int id) {
        // The listener is set in onAttach, and the host receives the click with the clicked
        // dialog.
        dialog.listener.onNegativeClick(dialogInterface);
    }
}
