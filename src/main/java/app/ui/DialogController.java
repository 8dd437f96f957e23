package app.ui;

import android.app.Dialog;

/**
 * The owner of a dialog, which DismissClickListener dismisses.
 */
final class DialogController {
    Dialog dialog;
}
