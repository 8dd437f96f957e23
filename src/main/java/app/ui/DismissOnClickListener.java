/*
 * Click handler that dismisses the dialog held by the given ViewSharedPostActivity, which it
 * reaches through that activity's static getDialog accessor.
 */
package app.ui;

import android.view.View;

import co.selvenix.activities.ViewSharedPostActivity;

public final class DismissOnClickListener implements View.OnClickListener {
   private ViewSharedPostActivity activity;

   public DismissOnClickListener(ViewSharedPostActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      ViewSharedPostActivity.getDialog(this.activity).dismiss();
   }
}
