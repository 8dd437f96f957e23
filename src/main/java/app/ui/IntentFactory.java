/*
 * Builds a launcher main-activity intent for a component through Intent.makeMainActivity.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;

class IntentFactory {
	public static Intent makeMainActivityIntent(final ComponentName mainActivity) {
		return Intent.makeMainActivity(mainActivity);
	}
}
