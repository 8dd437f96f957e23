package app.ui;

import java.lang.ref.WeakReference;

/**
 * One request of a RequestQueue: a weak reference to whoever waits for it.
 */
final class Check {
    final WeakReference<Object> reference;

    Check(Object waiter) {
        this.reference = new WeakReference<>(waiter);
    }
}
