package app.ui;

/**
 * Defers LikeRequestController.access$3100 on the owner to whoever runs it.
 */
final class PendingRunnable implements Runnable {
    private LikeRequestController owner;

    PendingRunnable(LikeRequestController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LikeRequestController.access$3100(this.owner);
    }
}
