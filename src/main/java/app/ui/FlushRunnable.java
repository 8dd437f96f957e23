/*
 * Wraps one Dispatcher.flush call with the int given at construction, so the call can be run
 * later.
 */
package app.ui;

final class FlushRunnable implements Runnable {
    private int value;

    FlushRunnable(int i) {
        // The value is fixed at construction, so the later flush always uses it.
        this.value = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Dispatcher.flush(this.value);
    }
}
