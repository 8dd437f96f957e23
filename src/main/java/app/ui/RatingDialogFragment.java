package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import co.selvenix.R;

/**
 * A rating prompt whose three buttons report to the host activity, which must implement
 * RatingDialogListener.
 */
public final class RatingDialogFragment extends DialogFragment {

    /**
     * True upon cancelling the dialog.
     */
    private boolean cancelled = false;

    /*
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. Each method
     * passes the clicked dialog.
     */
    public interface RatingDialogListener {

        /**
         * On positive click through the rating dialog.
         * 
         * @param dialog Dialog
         */
        public void onPositiveClick(DialogInterface dialog);

        /**
         * On neutral click through the rating dialog.
         * 
         * @param dialog Dialog
         */
        public void onNeutralClick(DialogInterface dialog);

        /**
         * On negative click through the rating dialog.
         * 
         * @param dialog Dialog
         */
        public void onNegativeClick(DialogInterface dialog);
    }

    /**
     * Listener for events on the rating dialog.
     */
    RatingDialogListener listener;

    /**
     * The positive, neutral and negative buttons each forward to the matching RatingDialogListener
     * method.
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage(R.string.ratingDialogBody);

        // Not cancellable
        builder.setCancelable(false);

        // Add action buttons
        builder.setPositiveButton("Love it!", new RatingPositiveClickListener(this)).setNeutralButton("Needs Work",
                new RatingNeutralClickListener(this)).setNegativeButton("Later", new RatingNegativeClickListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a cancel resets launch_times in rating_shared_pref to 0, and a button click leaves
        // the counter unchanged.
        if (cancelled) {
            // Reset launch counter
            getActivity().getSharedPreferences("rating_shared_pref", Context.MODE_PRIVATE).edit().putInt("launch_times", 0).apply();
        }
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // A dialog reports cancel before dismiss, so onDismiss already sees this flag.
        cancelled = true;
    }

    @Override
    public final void onAttach(final Activity activity) {
        // The host is checked here, so a host without the interface fails on attach instead of on
        // the first button click.
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            listener = (RatingDialogListener) activity;
        } catch (final ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }
}
