/*
 * Static wrappers around the API 16 Activity up-navigation methods and the
 * ActivityInfo.parentActivityName field. They are called from ApiV16NavigationHelper, which is
 * selected only on SDK 16 and later.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

class JellyBeanActivityCompat {

    public static Intent getParentActivityIntent(Activity activity) {
        return activity.getParentActivityIntent();
    }

    public static boolean shouldUpRecreateTask(Activity activity, Intent targetIntent) {
        return activity.shouldUpRecreateTask(targetIntent);
    }

    public static void navigateUpTo(Activity activity, Intent upIntent) {
        activity.navigateUpTo(upIntent);
    }

    public static String getParentActivityName(ActivityInfo info) {
        return info.parentActivityName;
    }
}
