/*
 * Routes a post viewer's save or share of an image through the storage permission check. save and
 * share wrap the request in a ViewerTask and hand it to start. start either runs the task at once
 * or parks it in one of two static slots keyed by request code, then shows the rationale or asks
 * the system. The screen must pass the permission answer to onRequestPermissionsResult here, which
 * takes the parked task out and either runs it or shows the denied toast. Only one task per
 * request code waits at a time, so a second share before the answer replaces the first.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import co.selvenix.R;
import co.selvenix.fragments.posts.PostViewFragment;

import java.lang.ref.WeakReference;

/**
 * Saving and sharing a post's image behind the storage permission. With the permission the work
 * runs at once; without it the work waits under its request code (4 share, 5 save) while the
 * screen's rationale dialog or the system's request is shown, and runs when the permission is
 * granted. This class serves the post viewer; ShareUtils the shared-post screen.
 */
public final class ImageShareHelper {
    static final int REQUEST_SHARE = 4;
    static final int REQUEST_SAVE = 5;
    /**
     * Process-wide slots, one per request code. start overwrites them and onResult clears them, so
     * only the latest waiting task of each kind survives until the answer.
     */
    private static ImageTask pendingShare;
    private static ImageTask pendingSave;

    private ImageShareHelper() {
    }

    public static void save(PostViewFragment fragment, Drawable drawable) {
        start(new ViewerTask(fragment, REQUEST_SAVE, drawable, null, null));
    }

    public static void share(PostViewFragment fragment, Drawable drawable, String name, String postId) {
        start(new ViewerTask(fragment, REQUEST_SHARE, drawable, name, postId));
    }

    public static void onRequestPermissionsResult(PostViewFragment fragment, int requestCode, int[] grantResults) {
        onResult(requestCode, grantResults);
    }

    /**
     * Runs the task when storage may be written; otherwise keeps it under its request code and
     * shows the rationale when the system asks for one, else asks for the permission.
     */
    static void start(ImageTask task) {
        Activity activity = task.activity();
        // When the permission is held, the task runs immediately and is never stored, so a later
        // result for its code finds nothing of it.
        if (PermissionUtils.hasPermissions(activity, AppConstants.STORAGE_PERMISSION)) {
            task.onGranted();
            return;
        }
        // Every code other than REQUEST_SHARE lands in the save slot.
        if (task.requestCode == REQUEST_SHARE) {
            pendingShare = task;
        } else {
            pendingSave = task;
        }
        // Neither branch runs the task. On the rationale path the task stays parked and is handed
        // to the screen's dialog as its ActionCallback, which decides between requestAgain and
        // showDeniedMessage.
        if (PermissionUtils.shouldShowRationale(activity, AppConstants.STORAGE_PERMISSION)) {
            task.showRationale();
        } else {
            task.requestAgain();
        }
    }

    /**
     * Runs the task waiting under requestCode when every permission was granted, else tells the
     * user; either way the task is dropped. Other codes are ignored.
     */
    static void onResult(int requestCode, int[] grantResults) {
        // The task is taken out and its slot cleared in the same step, so a repeated result for
        // the same code finds nothing the second time.
        ImageTask task;
        if (requestCode == REQUEST_SHARE) {
            task = pendingShare;
            pendingShare = null;
        } else if (requestCode == REQUEST_SAVE) {
            task = pendingSave;
            pendingSave = null;
        } else {
            return;
        }
        // An empty results array counts as denied; Android delivers one when the request is
        // interrupted. Otherwise every entry must be 0 (PERMISSION_GRANTED): {0} gives true, {0,
        // -1} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == 0;
        }
        // A result with no waiting task ends here, with no toast either way.
        if (task == null) {
            return;
        }
        if (granted) {
            task.onGranted();
        } else {
            task.showDeniedMessage();
        }
    }

    /**
     * One save (name and postId null) or share of an image on a screen; does nothing once the
     * screen is gone.
     */
    abstract static class ImageTask implements ActionCallback {
        /**
         * requestCode decides both which slot start parks the task in and which action run
         * performs.
         */
        final int requestCode;
        final Drawable drawable;
        final String name;
        final String postId;

        ImageTask(int requestCode, Drawable drawable, String name, String postId) {
            this.requestCode = requestCode;
            this.drawable = drawable;
            this.name = name;
            this.postId = postId;
        }

        /** The screen's activity, null once it is gone. */
        abstract Activity activity();

        abstract void run();

        abstract void askSystem();

        abstract void showRationale();

        /**
         * Every callback first checks activity(), so a task whose screen has gone does nothing
         * instead of touching a dead fragment.
         */
        @Override
        public void onGranted() {
            if (activity() != null) {
                run();
            }
        }

        @Override
        public void requestAgain() {
            if (activity() != null) {
                askSystem();
            }
        }

        @Override
        public void showDeniedMessage() {
            Activity activity = activity();
            if (activity != null) {
                Toast.makeText(activity, R.string.storage_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A save or share on the post viewer; holds the page weakly.
     */
    private static final class ViewerTask extends ImageTask {
        /**
         * Held weakly so that a task parked in a static slot does not keep a closed fragment
         * alive.
         */
        private WeakReference<PostViewFragment> fragmentRef;

        ViewerTask(PostViewFragment fragment, int requestCode, Drawable drawable, String name, String postId) {
            super(requestCode, drawable, name, postId);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        Activity activity() {
            PostViewFragment fragment = fragmentRef.get();
            // Null both when the fragment has been collected and when it is no longer attached to
            // an activity.
            return fragment == null ? null : fragment.getActivity();
        }

        @Override
        void run() {
            // Only REQUEST_SAVE saves. Any other code shares and passes name and postId along.
            if (requestCode == REQUEST_SAVE) {
                fragmentRef.get().saveImage(drawable);
            } else {
                fragmentRef.get().shareImage(drawable, name, postId);
            }
        }

        @Override
        void askSystem() {
            fragmentRef.get().requestPermissions(AppConstants.STORAGE_PERMISSION, requestCode);
        }

        @Override
        void showRationale() {
            fragmentRef.get().showConfirmDialog(this);
        }
    }
}
