/*
 * Callbacks for an action that awaits the storage permission, driven by the outcome of the
 * permission request.
 */
package app.ui;

/**
 * A save or share waiting for the storage permission: run it once granted, ask again after the
 * rationale, or tell the user it was refused.
 */
public interface ActionCallback {
    void onGranted();

    void requestAgain();

    void showDeniedMessage();
}
