/*
 * Ends the tutorial: it records in private preferences that the tutorial should not show again,
 * opens HomeActivity and finishes the tutorial activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import co.selvenix.activities.HomeActivity;

final class TutorialFinishClickListener implements View.OnClickListener {
    private TutorialActivity owner;

    TutorialFinishClickListener(TutorialActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences preferences = this.owner.getSharedPreferences("tutorial_shared_pref", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("show_tutorial", false).apply();
        Intent intent = new Intent(this.owner, HomeActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task instead of
        // stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.owner.startActivity(intent);
        this.owner.finish();
    }
}
