/*
 * When the instance ID token is refreshed, starts InstanceIdRefreshService to handle it and does
 * no other work itself.
 */
package co.selvenix.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import app.ui.InstanceIdRefreshService;

public class ComicklyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, InstanceIdRefreshService.class);
        startService(intent);
    }
}
