/*
 * Holds the waiting party only weakly, so a queued request never keeps it from being garbage
 * collected; a reader must handle get() returning null.
 */
package app.ui;

import java.lang.ref.WeakReference;

/**
 * One request of a RequestQueue: a weak reference to whoever waits for it.
 */
final class QueuedRequest {
    final WeakReference<Object> reference;

    QueuedRequest(Object waiter) {
        this.reference = new WeakReference<>(waiter);
    }
}
