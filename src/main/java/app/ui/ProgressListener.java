package app.ui;

/**
 * Receives progress values between onProgressStarted and onProgressStopped.
 */
public interface ProgressListener {

    void onProgress(int progress);
    void onProgressStarted();
    void onProgressStopped();
}
