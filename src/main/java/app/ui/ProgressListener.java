package app.ui;

/**
 * Receives progress values between onStart and onStop.
 */
public interface ProgressListener {

    void onProgress(int progress);
    void onStart();
    void onStop();
}
