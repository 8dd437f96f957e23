package app.ui;

import android.view.View;

import com.facebook.login.widget.ToolTipPopup;

/**
 * A click handler that dismisses the tooltip that is its member variable
 */
public final class ToolTipClickListener implements View.OnClickListener {
    private ToolTipPopup popup;

    public ToolTipClickListener(ToolTipPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Any click on the view this listener is attached to closes the tooltip.
        popup.dismiss();
    }
}
