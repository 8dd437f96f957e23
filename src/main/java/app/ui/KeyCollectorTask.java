package app.ui;

import java.util.HashSet;
import java.util.Iterator;

final class KeyCollectorTask implements Runnable {
    KeyCollectorTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        HashSet hashSet = new HashSet();
        // Names are copied while holding the lock and queried after it is released, so query
        // never runs under Dispatcher.lock. The set drops duplicate names.
        synchronized (Dispatcher.lock) {
            for (Dispatcher.DispatchKey dispatchKey : Dispatcher.keyMap.keySet()) {
                hashSet.add(dispatchKey.name);
            }
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            ApiClient.query((String) it.next(), true);
        }
    }
}
