/*
 * Captures a listener, its owning controller and an exception, so running it later delivers
 * onComplete(owner, event) on whichever thread executes the Runnable.
 */
package app.ui;

final class ListenerRunnable implements Runnable {
    private GraphObjectController.Listener listener;
    private GraphObjectController owner;
    private AppException event;

    ListenerRunnable(GraphObjectController.Listener listener, GraphObjectController owner, AppException event) {
        this.listener = listener;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        this.listener.onComplete(this.owner, this.event);
    }
}
