package app.ui;

/**
 * A queue of requests served one at a time; lock guards it. MessageHandlerCallback handles its
 * messages.
 */
final class RequestQueue {
    /**
     * Final and created with the instance, so every holder of the same queue synchronizes on the
     * same monitor.
     */
    final Object lock = new Object();
}
