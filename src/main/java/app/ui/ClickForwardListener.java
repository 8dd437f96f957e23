/*
 * Click handler on an ActionButton. It records the click with the button's context, then forwards
 * it to the internal listener if one is set, else to the external one, so at most one of them
 * runs.
 */
package app.ui;

import android.view.View;

final class ClickForwardListener implements View.OnClickListener {
    private ActionButton target;

    ClickForwardListener(ActionButton actionButton) {
        this.target = actionButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActionButton.recordClick(this.target, this.target.getContext());
        if (this.target.internalClickListener != null) {
            this.target.internalClickListener.onClick(view);
        } else if (this.target.externalClickListener != null) {
            this.target.externalClickListener.onClick(view);
        }
    }
}
