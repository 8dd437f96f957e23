/*
 * Click handler that dismisses the dialog currently held by its controller, so the controller's
 * dialog must exist before any click.
 */
package app.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    private DialogController owner;
    
    DismissClickListener(final DialogController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        this.owner.dialog.dismiss();
    }
}
