package app.ui;

/**
 * Receives a typed status result between onStart and onStop.
 */
public interface ResultListener2 {
    void onStart();
    void onStop();
    void onResult(int type, String status);
}
