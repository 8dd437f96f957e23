/*
 * Registers AuthorDao, PostDao, RssPostDao and UserFeedDao against one SQLiteDatabase and hands
 * out DaoSessions that share those registrations. OpenHelper opens the file at SCHEMA_VERSION and
 * calls createAllTables on creation; ComicklyApplication uses both on start.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.selvenix.AuthorDao;
import co.selvenix.PostDao;
import co.selvenix.RssPostDao;
import co.selvenix.UserFeedDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry to the app's database: knows the four DAO classes of schema version 1 and opens sessions
 * on them.
 */
public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and SQLiteOpenHelper, which compares it with the file's
     * stored version to choose between onCreate and onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the four tables (AUTHOR, POST, RSS_POST, USER_FEED). */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        AuthorDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        RssPostDao.createTable(db, ifNotExists);
        UserFeedDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a config in daoConfigMap, and every new session receives that
        // map.
        registerDaoClass(AuthorDao.class);
        registerDaoClass(PostDao.class);
        registerDaoClass(RssPostDao.class);
        registerDaoClass(UserFeedDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice yields the same entity
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file and creates the tables the first time. There is one schema
     * version, so there is nothing to upgrade.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
