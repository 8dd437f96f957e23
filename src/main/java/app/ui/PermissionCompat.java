/*
 * Adds SDK-gated versions of activity finishing and runtime permission calls. Each method uses the
 * support library call when the platform offers it and otherwise falls back to a simpler behavior.
 * Below API 23 no permission dialog exists, so requestPermissions reports the grant state from the
 * install instead.
 */
package app.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionCompat extends ContextCompat {

    public static void finishAffinityCompat(Activity context) {
        // Below API 16 only the current activity is finished, not the rest of its task affinity.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityCompat.finishAffinity(context);
        }
        else {
            context.finish();
        }
    }

    public static void finishAfterTransitionCompat(Activity context) {
        // Below API 21 there is no exit transition, so the activity simply finishes.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityCompat.finishAfterTransition(context);
        }
        else {
            context.finish();
        }
    }

    public static void requestPermissions(@NonNull final Activity context, @NonNull final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        }
        else if (context instanceof OnRequestPermissionsResultCallback) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new PermissionResultRunnable(permissions, context, requestCode));
        }
    }

    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Without runtime prompts there is never a denial to explain, so no rationale is shown.
        return false;
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
