/*
 * Builds the intent that launches an app's main activity. The implementation is chosen once by SDK
 * level when the class is initialized. API 11 and above delegate to Intent.makeMainActivity. Older
 * versions assemble an ACTION_MAIN intent with the component and CATEGORY_LAUNCHER themselves.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class LaunchIntentHelper {
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			impl = new LaunchIntentHelperApi15();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			impl = new LaunchIntentHelperApi11();
		} else {
			impl = new LaunchIntentHelperBase();
		}
	}

	/**
	 * Assigned only by the static block above. An initializer added here would run after that
	 * block and overwrite its choice.
	 */
	private static LaunchIntentHelperImpl impl;
	
	
	
	public static Intent getLaunchIntent(final ComponentName componentName) {
		return impl.createLaunchIntent(componentName);
	}
	
	
	interface LaunchIntentHelperImpl {
		Intent createLaunchIntent(final ComponentName componentName);
	}

	static class LaunchIntentHelperBase implements LaunchIntentHelperImpl{
		@Override public Intent createLaunchIntent(final ComponentName componentName) {
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			
			intent.setComponent(componentName);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			return intent;
		}
	}

	static class LaunchIntentHelperApi11 extends LaunchIntentHelperBase {
		@Override public Intent createLaunchIntent(final ComponentName componentName) {
			return IntentFactory.makeMainActivityIntent(componentName);
		}
	}
	
	/**
	 * Adds nothing, so API 15 and above take the API 11 path.
	 */
	static class LaunchIntentHelperApi15 extends LaunchIntentHelperApi11 {
	}
}
