package app.ui;

import com.facebook.login.widget.ToolTipPopup;

/**
 * A runnable that dismisses the tooltip that is its member variable
 */
public final class ToolTipHideRunnable implements Runnable {
    private ToolTipPopup popup;

    public ToolTipHideRunnable(ToolTipPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        // The popup is dismissed whenever this runs, with no check of whether it is still showing.
        popup.dismiss();
    }
}
