/*
 * Flushes the dispatcher with its constant key, but only when its state isn't IDLE; otherwise
 * running it does nothing.
 */
package app.ui;

final class CacheTrimTask implements Runnable {
    CacheTrimTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (Dispatcher.getState() != Dispatcher.DispatchState.IDLE) {
            Dispatcher.flush(Dispatcher.DispatchConstants.KEY);
        }
    }
}
