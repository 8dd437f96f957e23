/*
 * Stand-in for Google Play services' GcmListenerService: the service a push message is delivered
 * to. Each start intent is one message (its extras are the message data, extra "from" the
 * sender); onMessageReceived runs for it on a worker thread, as with the real service.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every start is taken as a message; the real service also tells deleted-message and send
        // events apart by the intent's action.
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        worker.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(from, data);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /** Called on a worker thread for each message. */
    public void onMessageReceived(String from, Bundle data) {
    }
}
