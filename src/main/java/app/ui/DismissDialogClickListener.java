/*
 * Click listener that dismisses the dialog HomeActivity.getDialog returns for the activity held
 * since construction.
 */
package app.ui;

import android.view.View;

import co.selvenix.activities.HomeActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public DismissDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HomeActivity.getDialog(this.activity).dismiss();
    }
}
