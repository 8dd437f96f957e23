/*
 * Stand-in for Google Play services' InstanceIDListenerService: the service started when this
 * install's push token must be refreshed; each start calls onTokenRefresh.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token has to be fetched again and sent to the app's server. */
    public void onTokenRefresh() {
    }
}
