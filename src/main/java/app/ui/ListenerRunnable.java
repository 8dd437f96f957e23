package app.ui;

/**
 * Delivers onComplete with the owner and event when run.
 */
final class ListenerRunnable implements Runnable {
    private LikeRequestController.Listener listener;
    private LikeRequestController owner;
    private AppException event;

    ListenerRunnable(LikeRequestController.Listener listener, LikeRequestController owner, AppException event) {
        this.listener = listener;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        this.listener.onComplete(this.owner, this.event);
    }
}
