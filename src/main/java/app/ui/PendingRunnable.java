package app.ui;

/**
 * Defers GraphObjectController.access$3100 on the owner to whoever runs it.
 */
final class PendingRunnable implements Runnable {
    private GraphObjectController owner;

    PendingRunnable(GraphObjectController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GraphObjectController.access$3100(this.owner);
    }
}
