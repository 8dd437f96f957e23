/*
 * On creation, opens the writable database, starts a DaoSession with session identity scope and
 * sets the database_exits flag. Screens read the session through getDaoSession and report views
 * through sendScreenView, which lazily creates one shared Tracker.
 */
package app.ui;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics tracker shared by every screen and the session of the
 * app's database, and records in app_shared-prefs' database_exits that the database exists.
 */
public class ComicklyApplication extends Application {
    private static final String TRACKING_ID = "UA-00000000-0";
    /** The database file's name. */
    public static final String DATABASE_NAME = "comickly-db";
    private Tracker tracker;
    /**
     * Also returned by getDaoSession; it is set once in onCreate, so it is null until the
     * application has been created.
     */
    public DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // getWritableDatabase creates the file on first use, which runs OpenHelper.onCreate and so
        // creates the tables.
        SQLiteDatabase db = new DaoMaster.OpenHelper(this, DATABASE_NAME, null).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        // apply() writes the flag asynchronously; it is set on every start, not only when the file
        // is first created.
        getSharedPreferences("app_shared-prefs", MODE_PRIVATE).edit().putBoolean("database_exits", true).apply();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Created on first use.
     */
    public synchronized Tracker getTracker() {
        // synchronized makes concurrent first calls share a single tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }

    /**
     * Records that the named screen was shown.
     */
    public static void sendScreenView(ComicklyApplication application, String screenName) {
        Tracker tracker = application.getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
