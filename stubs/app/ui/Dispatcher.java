/*
 * Stand-in for the Facebook SDK's AppEventsLogger, under the name the app calls it. App events
 * are kept in memory per key (the application they belong to) and written to the log when they
 * are flushed: there is no Facebook server to send them to.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Dispatcher {
    private static final String TAG = "AppEvents";
    /** Events kept past this many are flushed without waiting. */
    private static final int FLUSH_THRESHOLD = 100;
    /** Guards keyMap. */
    public static final Object lock = new Object();
    /** The kept events of each key. */
    public static final Map<DispatchKey, Store> keyMap = new HashMap<>();
    /**
     * Nothing here sets the state, so it stays AUTO, whereas the SDK's flush behavior can be set
     * by the app.
     */
    private static DispatchState state = DispatchState.AUTO;

    private Dispatcher() {
    }

    /** The events kept for a key; made on first use. */
    public static Store getStore(Context context, DispatchKey key) {
        synchronized (lock) {
            Store store = keyMap.get(key);
            if (store == null) {
                store = new Store();
                keyMap.put(key, store);
            }
            return store;
        }
    }

    /** Whether events are flushed on their own (AUTO) or only when asked (IDLE). */
    public static DispatchState getState() {
        return state;
    }

    /** Flushes when enough events are kept, unless events are flushed only when asked. */
    public static void finishLoad() {
        if (state == DispatchState.IDLE) {
            return;
        }
        int count = 0;
        synchronized (lock) {
            for (Store store : keyMap.values()) {
                count += store.events.size();
            }
        }
        // Only the event count starts a flush here, whereas the SDK also flushes on a timer.
        if (count >= FLUSH_THRESHOLD) {
            flush(DispatchConstants.KEY);
        }
    }

    /** Writes every kept event to the log and forgets it; reason tells why. */
    public static void flush(int reason) {
        synchronized (lock) {
            for (Map.Entry<DispatchKey, Store> entry : keyMap.entrySet()) {
                for (DispatchCallback event : entry.getValue().events) {
                    Log.i(TAG, "flush " + reason + " " + entry.getKey().name + ": " + event.name);
                }
                entry.getValue().events.clear();
            }
        }
    }

    public enum DispatchState {
        AUTO,
        IDLE
    }

    public static final class DispatchConstants {
        /** The reason of a flush the logger starts on its own. */
        public static final int KEY = 0;

        private DispatchConstants() {
        }
    }

    /** The application events belong to. */
    public static final class DispatchKey {
        public final String name;

        public DispatchKey(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof DispatchKey && name.equals(((DispatchKey) other).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /** One app event. */
    public static final class DispatchCallback {
        public final String name;

        public DispatchCallback(String name) {
            this.name = name;
        }
    }

    /** The kept events of one key. */
    public static final class Store {
        private final List<DispatchCallback> events = new ArrayList<>();

        public void register(DispatchCallback event) {
            synchronized (lock) {
                events.add(event);
            }
        }
    }
}
