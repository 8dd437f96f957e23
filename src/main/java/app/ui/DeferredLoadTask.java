/*
 * Holds a context, key and callback given at construction, and when run registers the callback on
 * the store the dispatcher returns for that context and key.
 */
package app.ui;

import android.content.Context;

final class DeferredLoadTask implements Runnable {
    private Context context;
    private Dispatcher.DispatchKey key;
    private Dispatcher.DispatchCallback callback;

    DeferredLoadTask(Context context, Dispatcher.DispatchKey dispatchKey, Dispatcher.DispatchCallback dispatchCallback) {
        this.context = context;
        this.key = dispatchKey;
        this.callback = dispatchCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Registration comes first, so the callback is already in place when finishLoad runs.
        Dispatcher.getStore(this.context, this.key).register(this.callback);
        Dispatcher.finishLoad();
    }
}
