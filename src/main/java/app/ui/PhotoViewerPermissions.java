/*
 * The fragment's share and save entry points build a PendingAction and pass it to check. check's
 * return value replaces the matching static slot: null when the action ran at once, the action
 * itself when a rationale or request is pending. The fragment's onRequestPermissionsResult must
 * forward here; the slot for that code is emptied, and its action runs only when every result is
 * granted. The rationale dialog receives the action as its ActionCallback and later calls
 * requestAgain or showDeniedMessage on it.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Checks the storage permission before PhotoViewerFragment saves or shares its image. Without it
 * the action waits, behind the rationale dialog when the system asks for one, until the request's
 * answer: request code 4 for shareImage, 5 for saveImage.
 */
final class PhotoViewerPermissions {
    private static final String DENIED = "Storage Access permission was denied. Please consider granting it in order to save comics!";
    /**
     * One slot per request code, shared across the whole process. A newer request of the same kind
     * replaces the one already waiting.
     */
    private static PendingAction pendingShare;
    private static PendingAction pendingSave;

    private PhotoViewerPermissions() {
    }

    /**
     * One waiting action. The fragment is held weakly; a collected fragment makes it do nothing.
     */
    static final class PendingAction implements ActionCallback {
        /**
         * Held weakly so that a waiting action in a static slot does not keep a closed fragment
         * alive.
         */
        private final WeakReference<PhotoViewerFragment> fragmentRef;
        private final Drawable drawable;
        private final String name;
        private final int requestCode;

        PendingAction(PhotoViewerFragment fragment, Drawable drawable, String name, int requestCode) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.drawable = drawable;
            this.name = name;
            this.requestCode = requestCode;
        }

        @Override
        public void onGranted() {
            PhotoViewerFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Code 4 shares using the name. Any other code saves, which is why saves pass a null
            // name.
            if (requestCode == 4) {
                fragment.shareImage(drawable, name);
            } else {
                fragment.saveImage(drawable);
            }
        }

        @Override
        public void requestAgain() {
            PhotoViewerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(AppConstants.STORAGE_PERMISSION, requestCode);
            }
        }

        @Override
        public void showDeniedMessage() {
            PhotoViewerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Toast.makeText(fragment.getActivity(), DENIED, Toast.LENGTH_LONG).show();
            }
        }
    }

    static void shareImageWithPermissionCheck(PhotoViewerFragment fragment, Drawable drawable, String name) {
        // Assigning check's result also clears a waiting share left over from an earlier request
        // once the permission is held.
        pendingShare = check(fragment, new PendingAction(fragment, drawable, name, 4));
    }

    static void saveImageWithPermissionCheck(PhotoViewerFragment fragment, Drawable drawable) {
        pendingSave = check(fragment, new PendingAction(fragment, drawable, null, 5));
    }

    /**
     * Runs the action at once when the permission is held and returns null; otherwise asks and
     * returns the action to keep until the answer.
     */
    private static PendingAction check(PhotoViewerFragment fragment, PendingAction action) {
        FragmentActivity activity = fragment.getActivity();
        // When the permission is held, the action runs immediately and check returns null, so
        // nothing is left waiting for a result.
        if (PermissionUtils.hasPermissions(activity, AppConstants.STORAGE_PERMISSION)) {
            action.onGranted();
            return null;
        }
        if (PermissionUtils.shouldShowRationale(activity, AppConstants.STORAGE_PERMISSION)) {
            fragment.showConfirmDialog(action);
        } else {
            action.requestAgain();
        }
        // Also returned on the rationale path, so the action waits in its slot while the dialog is
        // open.
        return action;
    }

    /**
     * Every entry must be PERMISSION_GRANTED for the waiting action to run; it is dropped either
     * way.
     */
    static void onRequestPermissionsResult(PhotoViewerFragment fragment, int requestCode, int[] grantResults) {
        PendingAction action;
        // The slot is cleared before acting, so a second result for the same code finds nothing.
        if (requestCode == 4) {
            action = pendingShare;
            pendingShare = null;
        } else if (requestCode == 5) {
            action = pendingSave;
            pendingSave = null;
        } else {
            return;
        }
        // Empty results deny. Otherwise every entry must be 0: {0} gives true, while {} and {0,
        // -1} give false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == 0;
        }
        // A grant with no waiting action does nothing. A denial always shows the toast, using the
        // fragment passed with the result rather than the action's own.
        if (granted && action != null) {
            action.onGranted();
        } else if (!granted) {
            Toast.makeText(fragment.getActivity(), DENIED, Toast.LENGTH_LONG).show();
        }
    }
}
