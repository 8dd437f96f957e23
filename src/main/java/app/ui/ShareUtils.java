/*
 * Entry points for the shared-post screen's save and share buttons. Each wraps the request in a
 * SharedPostTask and hands it to ImageShareHelper, which decides when the task's run, askSystem or
 * showRationale is called. The task then calls back into ViewSharedPostActivity for the actual
 * work. The activity's permission result is passed to ImageShareHelper.onResult with its request
 * code, so the code given when the task was made is what identifies it.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;

import co.selvenix.activities.ViewSharedPostActivity;

import java.lang.ref.WeakReference;

/**
 * Saving and sharing the shared post's image behind the storage permission, the same way as the
 * post viewer (ImageShareHelper).
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Saves the image to Downloads.
     */
    public static void share(ViewSharedPostActivity activity, Drawable drawable) {
        // A save needs no name or post id, so both are null.
        ImageShareHelper.start(new SharedPostTask(activity, ImageShareHelper.REQUEST_SAVE, drawable, null, null));
    }

    /**
     * Shares the image with the link to the post.
     */
    public static void shareWithDetails(ViewSharedPostActivity activity, Drawable drawable, String name, String postId) {
        ImageShareHelper.start(new SharedPostTask(activity, ImageShareHelper.REQUEST_SHARE, drawable, name, postId));
    }

    public static void onRequestPermissionsResult(ViewSharedPostActivity activity, int requestCode, int[] grantResults) {
        // Only the request code and the grant results are passed on; ImageShareHelper matches them
        // to the pending task.
        ImageShareHelper.onResult(requestCode, grantResults);
    }

    /**
     * A save or share on the shared-post screen; holds the screen weakly.
     */
    private static final class SharedPostTask extends ImageShareHelper.ImageTask {
        /**
         * Weak, so a task waiting on the permission dialog does not keep a closed screen in
         * memory.
         */
        private WeakReference<ViewSharedPostActivity> activityRef;

        SharedPostTask(ViewSharedPostActivity activity, int requestCode, Drawable drawable, String name, String postId) {
            super(requestCode, drawable, name, postId);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        Activity activity() {
            // Can return null once the screen has been collected.
            return activityRef.get();
        }

        @Override
        void run() {
            // REQUEST_SAVE selects saving; any other request code shares.
            if (requestCode == ImageShareHelper.REQUEST_SAVE) {
                activityRef.get().saveImageToDownloads(drawable);
            } else {
                activityRef.get().shareImage(drawable, name, postId);
            }
        }

        @Override
        void askSystem() {
            // This request code comes back in the activity's permission result, which reaches
            // ImageShareHelper through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activityRef.get(), AppConstants.STORAGE_PERMISSION, requestCode);
        }

        @Override
        void showRationale() {
            // Passes itself, so the dialog's answer can reach this task.
            activityRef.get().showConfirmDialog(this);
        }
    }
}
