/*
 * Click listener that first dismisses the activity's dialog from HomeActivity.getDialog, then
 * calls AppUtils.openPlayStore with the same activity.
 */
package app.ui;

import android.view.View;

import co.selvenix.activities.HomeActivity;

public final class HomeDismissClickListener implements View.OnClickListener {
    private HomeActivity activity;

    public HomeDismissClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HomeActivity.getDialog(this.activity).dismiss();
        AppUtils.openPlayStore(this.activity);
    }
}
