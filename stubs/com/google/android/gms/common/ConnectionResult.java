/*
 * Stand-in for Google Play services' ConnectionResult.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Holds only a resolution intent, with no error code, so hasResolution checks just that intent,
 * unlike Play services, which also requires a nonzero error code.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final PendingIntent resolution;

    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
