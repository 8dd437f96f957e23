/*
 * Finds an activity's parent, builds the "up" intent for it and decides how up navigation runs.
 * The class picks one implementation once, in its static initializer, based on the running SDK
 * level, and every public static method delegates to that shared instance. On API 16 and later the
 * platform's own activity methods are tried first, and the manifest meta-data lookup of the base
 * helper is the fallback. The static lookups and the instance methods call each other: the base
 * getParentIntent reaches the selected getParentActivityName through the static
 * getParentActivityName.
 */
package app.ui;

import android.support.v7.app.AppCompatActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.support.annotation.Nullable;

public final class ActivityNavigationHelper {

    /**
     * Set once during class initialization and never reassigned, so every caller shares the same
     * helper.
     */
    private static BaseNavigationHelper impl;

    static  {
        // API 16 added parent-activity support to Activity and ActivityInfo, which
        // ApiV16NavigationHelper relies on.
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new ApiV16NavigationHelper();
        }
        else {
            impl = new BaseNavigationHelper();
        }
    }

    public static  boolean shouldRecreateTask(AppCompatActivity activity, Intent targetIntent) {
        return impl.shouldRecreateTask(activity, targetIntent);
    }

    public static  void navigateUp(AppCompatActivity activity, Intent upIntent) {
        impl.navigateUp(activity, upIntent);
    }

    public static  Intent getParentIntent(AppCompatActivity activity) {
        return impl.getParentIntent(activity);
    }

    /**
     * Returns null when the component declares no parent. Throws NameNotFoundException if either
     * the component or its declared parent is missing from the package.
     */
    public static  Intent getParentIntentForComponent(Context context, ComponentName componentName) throws NameNotFoundException {
        // GET_META_DATA is needed so that info.metaData is filled in for the base helper's lookup.
        ActivityInfo info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);

        final String parentActivity = ActivityNavigationHelper.impl.getParentActivityName(context, info);
        if (parentActivity == null) {
            return null;
        }

        // The parent is resolved inside the component's own package, using the fully qualified
        // name returned by the helper.
        final ComponentName target = new ComponentName(componentName.getPackageName(), parentActivity);
        final ActivityInfo parentInfo = context.getPackageManager().getActivityInfo(target, PackageManager.GET_META_DATA);
        // A parent that has no parent of its own is treated as a root, so its intent comes from
        // LaunchIntentHelper.getLaunchIntent. Otherwise a plain intent naming the component is
        // used.
        if (ActivityNavigationHelper.impl.getParentActivityName(context, parentInfo) == null) {
            return LaunchIntentHelper.getLaunchIntent(target);
        }
        return new Intent().setComponent(target);
    }

    @Nullable
    public static String getParentActivityName(Activity activity) {
        // The activity's own component should always be found. A NameNotFoundException is
        // therefore rethrown unchecked as IllegalArgumentException rather than declared.
        try {
            final ComponentName componentName = activity.getComponentName();
            ActivityInfo info = activity.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
            return ActivityNavigationHelper.impl.getParentActivityName(activity, info);
        }
        catch (NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Nullable
    public static String getParentActivityNameFor(Activity activity, ComponentName componentName) throws NameNotFoundException {
        ActivityInfo info = activity.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
        return ActivityNavigationHelper.impl.getParentActivityName(activity, info);
    }

    static class BaseNavigationHelper {

        /**
         * Returns null when no parent is declared or the parent cannot be resolved. It uses the
         * same root-versus-inner rule as getParentIntentForComponent.
         */
        public Intent getParentIntent(Activity activity) {
            String parentActivity = ActivityNavigationHelper.getParentActivityName(activity);
            if (parentActivity == null) {
                return null;
            }

            final ComponentName target = new ComponentName(activity, parentActivity);
            try {
                if (ActivityNavigationHelper.getParentActivityNameFor(activity, target) == null) {
                    return LaunchIntentHelper.getLaunchIntent(target);
                }
                return new Intent().setComponent(target);
            }
            catch (NameNotFoundException e) {
                return null;
            }
        }

        public boolean shouldRecreateTask(Activity activity, Intent targetIntent) {
            // Recreates the task when the activity was started with any action other than
            // ACTION_MAIN. A null action, as from an explicit intent, does not recreate it.
            String  action = activity.getIntent().getAction();
            return action != null && !action.equals(Intent.ACTION_MAIN);
        }

        public void navigateUp(Activity activity, Intent upIntent) {
            // CLEAR_TOP brings back an existing parent instance and drops the activities above it.
            // Finishing the current activity removes it from the stack as well.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(upIntent);
            activity.finish();
        }

        /**
         * Reads the parent name from the support meta-data key and returns null if there is no
         * meta-data or no entry.
         */
        public String getParentActivityName(Context context, ActivityInfo info) {
            if (info.metaData == null) { return null; }

            String parentActivity = info.metaData.getString("android.support.PARENT_ACTIVITY");
            if (parentActivity == null) { return null; }

            // A leading dot means the name is relative to the package, so the package name is
            // prepended. For example, ".Main" in package "app.ui" becomes "app.ui.Main".
            if (parentActivity.charAt(0) == '.') {
                return context.getPackageName() + parentActivity;
            }
            return parentActivity;
        }
    }

    static class ApiV16NavigationHelper extends BaseNavigationHelper {

        @Override
        public Intent getParentIntent(Activity activity) {
            Intent result = JellyBeanActivityCompat.getParentActivityIntent(activity);
            // Falls back to the meta-data based lookup when the platform finds no parent intent.
            return result == null ? getParentIntentSuper(activity) : result;
        }

        /**
         * Exposes the base implementation so the override can reach it as a fallback.
         */
        Intent getParentIntentSuper(Activity activity) {
            return super.getParentIntent(activity);
        }

        @Override
        public boolean shouldRecreateTask(Activity activity, Intent targetIntent) {
            return JellyBeanActivityCompat.shouldUpRecreateTask(activity, targetIntent);
        }

        @Override
        public void navigateUp(Activity activity, Intent upIntent) {
            JellyBeanActivityCompat.navigateUpTo(activity, upIntent);
        }

        @Override
        public String getParentActivityName(Context context, ActivityInfo info) {
            String result = JellyBeanActivityCompat.getParentActivityName(info);
            // The manifest's parentActivityName attribute takes precedence, and the support
            // meta-data key is checked only when it is absent.
            return result == null ? super.getParentActivityName(context, info) : result;
        }
    }
}
