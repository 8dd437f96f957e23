/*
 * Bound service whose onCreate builds one FeedSyncAdapter on the application context and keeps it
 * in a static field, and whose onBind returns that adapter's binder to whatever binds.
 */
package co.selvenix.syncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ui.FeedSyncAdapter;

/**
 * Hands the feed sync adapter to the system's sync manager. One adapter serves every bind.
 */
public class SyncService extends Service {
    private static final Object LOCK = new Object();
    private static FeedSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The static lock makes the null check and the creation one step across service instances.
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new FeedSyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
