/*
 * Starts several intents at once through Context.startActivities, passing the options bundle
 * unchanged.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ActivityStarter {
	public static void startActivities(final Context context, final Intent[] intents, final Bundle options) {
		context.startActivities(intents, options);
	}
}
