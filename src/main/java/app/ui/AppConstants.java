/*
 * Shared constants: the permission asked for before writing to storage, and the ages and periods
 * that pace feed fetching. The units differ: six hours is 21,600 as syncInterval's seconds but
 * 21,600,000 as FEED_REFRESH_INTERVAL's milliseconds.
 */
package app.ui;

import android.Manifest;

import java.util.concurrent.TimeUnit;

/**
 * The storage permission and the refresh periods of feeds and syncs.
 */
public final class AppConstants {
    /**
     * Held as an array, the form that Android's permission requests take.
     */
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Period of the background sync, in seconds. */
    public static final long syncInterval = TimeUnit.HOURS.toSeconds(6);

    /** Age after which an author's feed is fetched again on opening it, in milliseconds. */
    public static final long REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    /** Age after which the background sync fetches an author's feed again, in milliseconds. */
    public static final long FEED_REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(6);

    /** Age after which a user's own feed is fetched again, in milliseconds. */
    public static final long syncPeriod = TimeUnit.MINUTES.toMillis(30);

    private AppConstants() {
    }
}
