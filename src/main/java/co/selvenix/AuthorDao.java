/*
 * Maps AuthorRecord objects to rows of the SQLite table AUTHOR and back, as a greenDAO
 * AbstractDao. Properties fixes nineteen columns, and each column's ordinal is its cursor index
 * when reading and, plus one, its parameter index in bindValues. So Properties, createTable,
 * bindValues and both readEntity methods must keep the same column order. After an insert the
 * framework passes SQLite's row id to updateKeyAfterInsert. attachEntity links each entity to the
 * session given to the constructor.
 */
package co.selvenix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.AuthorRecord;
import app.ui.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AUTHOR".
 */
public class AuthorDao extends AbstractDao<AuthorRecord, Long> {

    /**
     * Must match the table name spelled out in createTable's SQL, which writes 'AUTHOR' literally
     * instead of using this constant.
     */
    public static final String TABLENAME = "AUTHOR";

    /**
     * Properties of entity AuthorRecord.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal shared by readEntity and, plus one, by bindValues; the
         * last is the SQL column name. Only Id is marked as primary key, mapped onto SQLite's _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BackendId = new Property(1, Long.class, "backendId", false, "BACKEND_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Website = new Property(3, String.class, "website", false, "WEBSITE");
        public final static Property FeedUrl = new Property(4, String.class, "feedUrl", false, "FEED_URL");
        public final static Property FeedUrlPath = new Property(5, String.class, "feedUrlPath", false, "FEED_URL_PATH");
        public final static Property FeedUrlKey = new Property(6, String.class, "feedUrlKey", false, "FEED_URL_KEY");
        public final static Property FeedUrlParam = new Property(7, String.class, "feedUrlParam", false, "FEED_URL_PARAM");
        public final static Property LogoUrl = new Property(8, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property BannerUrl = new Property(9, String.class, "bannerUrl", false, "BANNER_URL");
        public final static Property FollowersCount = new Property(10, Long.class, "followersCount", false, "FOLLOWERS_COUNT");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        /**
         * Boolean properties live in INTEGER columns holding 1 or 0, since SQLite has no boolean
         * column type.
         */
        public final static Property OpenInWeb = new Property(12, Boolean.class, "openInWeb", false, "OPEN_IN_WEB");
        public final static Property FeedType = new Property(13, String.class, "feedType", false, "FEED_TYPE");
        public final static Property IsFollowing = new Property(14, Boolean.class, "isFollowing", false, "IS_FOLLOWING");
        public final static Property HasNewPosts = new Property(15, Boolean.class, "hasNewPosts", false, "HAS_NEW_POSTS");
        public final static Property Expired = new Property(16, Boolean.class, "expired", false, "EXPIRED");
        /**
         * Dates are stored as INTEGER milliseconds since the epoch, the value Date.getTime gives
         * in bindValues.
         */
        public final static Property LastSyncDate = new Property(17, java.util.Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static Property Repair = new Property(18, Boolean.class, "repair", false, "REPAIR");
    };

    /**
     * Session handed over by the constructor; attachEntity copies it into each entity and accepts
     * it being null.
     */
    private DaoSession daoSession;


    public AuthorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'AUTHOR' (...), so
        // calling it again on a database that has the table does nothing; with false, SQLite
        // raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert that
        // leaves it unbound gets a fresh id from SQLite, which updateKeyAfterInsert then copies
        // back.
        db.execSQL("CREATE TABLE " + constraint + "'AUTHOR' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BACKEND_ID' INTEGER," + // 1: backendId
                "'NAME' TEXT," + // 2: name
                "'WEBSITE' TEXT," + // 3: website
                "'FEED_URL' TEXT," + // 4: feedUrl
                "'FEED_URL_PATH' TEXT," + // 5: feedUrlPath
                "'FEED_URL_KEY' TEXT," + // 6: feedUrlKey
                "'FEED_URL_PARAM' TEXT," + // 7: feedUrlParam
                "'LOGO_URL' TEXT," + // 8: logoUrl
                "'BANNER_URL' TEXT," + // 9: bannerUrl
                "'FOLLOWERS_COUNT' INTEGER," + // 10: followersCount
                "'DESCRIPTION' TEXT," + // 11: description
                "'OPEN_IN_WEB' INTEGER," + // 12: openInWeb
                "'FEED_TYPE' TEXT," + // 13: feedType
                "'IS_FOLLOWING' INTEGER," + // 14: isFollowing
                "'HAS_NEW_POSTS' INTEGER," + // 15: hasNewPosts
                "'EXPIRED' INTEGER," + // 16: expired
                "'LAST_SYNC_DATE' INTEGER," + // 17: lastSyncDate
                "'REPAIR' INTEGER);"); // 18: repair
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthorRecord entity) {
        // Resets every parameter to NULL first: a null field below skips its bind, and without
        // this reset a reused statement would keep the previous entity's value for that column.
        stmt.clearBindings();
 
        // Parameter indexes are one-based, so ordinal 0 binds at 1; a null id stays NULL and
        // SQLite picks the row id on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Several entity fields carry other names than their columns: authorId fills BACKEND_ID,
        // sourceName fills WEBSITE, and below baseUrl, feedUrl, paramKey, paramValue and avatarUrl
        // fill FEED_URL, FEED_URL_PATH, FEED_URL_KEY, FEED_URL_PARAM and LOGO_URL; both readers
        // map them back the same way.
        Long backendId = entity.authorId;
        if (backendId != null) {
            stmt.bindLong(2, backendId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String website = entity.sourceName;
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String feedUrl = entity.baseUrl;
        if (feedUrl != null) {
            stmt.bindString(5, feedUrl);
        }
 
        String feedUrlPath = entity.feedUrl;
        if (feedUrlPath != null) {
            stmt.bindString(6, feedUrlPath);
        }
 
        String feedUrlKey = entity.paramKey;
        if (feedUrlKey != null) {
            stmt.bindString(7, feedUrlKey);
        }
 
        String feedUrlParam = entity.paramValue;
        if (feedUrlParam != null) {
            stmt.bindString(8, feedUrlParam);
        }
 
        String logoUrl = entity.avatarUrl;
        if (logoUrl != null) {
            stmt.bindString(9, logoUrl);
        }
 
        String bannerUrl = entity.bannerUrl;
        if (bannerUrl != null) {
            stmt.bindString(10, bannerUrl);
        }
 
        Long followersCount = entity.followersCount;
        if (followersCount != null) {
            stmt.bindLong(11, followersCount);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        Boolean openInWeb = entity.openInWeb;
        if (openInWeb != null) {
            // true binds 1 and false binds 0; the readers turn any nonzero value back into true.
            stmt.bindLong(13, openInWeb ? 1L: 0L);
        }
 
        String feedType = entity.feedType;
        if (feedType != null) {
            stmt.bindString(14, feedType);
        }
 
        // The entity's followed field is what IS_FOLLOWING stores.
        Boolean isFollowing = entity.followed;
        if (isFollowing != null) {
            stmt.bindLong(15, isFollowing ? 1L: 0L);
        }
 
        Boolean hasNewPosts = entity.hasNewPosts;
        if (hasNewPosts != null) {
            stmt.bindLong(16, hasNewPosts ? 1L: 0L);
        }
 
        Boolean expired = entity.expired;
        if (expired != null) {
            stmt.bindLong(17, expired ? 1L: 0L);
        }
 
        // lastUpdated goes into LAST_SYNC_DATE as epoch milliseconds, e.g. a Date 1.5 seconds
        // after the epoch binds 1500.
        java.util.Date lastSyncDate = entity.lastUpdated;
        if (lastSyncDate != null) {
            stmt.bindLong(18, lastSyncDate.getTime());
        }
 
        Boolean repair = entity.repair;
        if (repair != null) {
            // Parameter 19 is the last of the nineteen, matching ordinal 18.
            stmt.bindLong(19, repair ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Yields the stored id, or null when the id column holds NULL.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /** @inheritdoc */
    @Override
    public final AuthorRecord readEntity(Cursor cursor, int offset) {
        // Builds a new record from the nineteen columns passed in ordinal order; each NULL column
        // arrives as a null field rather than 0, false or an empty string.
        AuthorRecord entity = new AuthorRecord(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getLong(1), // backendId
            cursor.isNull(2) ? null : cursor.getString(2), // name
            cursor.isNull(3) ? null : cursor.getString(3), // website
            cursor.isNull(4) ? null : cursor.getString(4), // feedUrl
            cursor.isNull(5) ? null : cursor.getString(5), // feedUrlPath
            cursor.isNull(6) ? null : cursor.getString(6), // feedUrlKey
            cursor.isNull(7) ? null : cursor.getString(7), // feedUrlParam
            cursor.isNull(8) ? null : cursor.getString(8), // logoUrl
            cursor.isNull(9) ? null : cursor.getString(9), // bannerUrl
            cursor.isNull(10) ? null : cursor.getLong(10), // followersCount
            cursor.isNull(11) ? null : cursor.getString(11), // description
            cursor.isNull(12) ? null : cursor.getShort(12) != 0, // openInWeb
            cursor.isNull(13) ? null : cursor.getString(13), // feedType
            cursor.isNull(14) ? null : cursor.getShort(14) != 0, // isFollowing
            cursor.isNull(15) ? null : cursor.getShort(15) != 0, // hasNewPosts
            cursor.isNull(16) ? null : cursor.getShort(16) != 0, // expired
            cursor.isNull(17) ? null : new java.util.Date(cursor.getLong(17)), // lastSyncDate
            cursor.isNull(18) ? null : cursor.getShort(18) != 0 // repair
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final void readEntity(Cursor cursor, AuthorRecord entity, int offset) {
        // Refills an existing record in place, reading each column at offset plus its ordinal, so
        // a row whose author columns start after other columns can still be read; every field is
        // overwritten, with null where the row holds NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.authorId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.sourceName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.baseUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.feedUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.paramKey = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.paramValue = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.avatarUrl = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.bannerUrl = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.followersCount = cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10);
        entity.description = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        // getShort(...) != 0 turns 1 into true and 0 into false, while NULL keeps the field null,
        // so the three states of a Boolean survive storage.
        entity.openInWeb = cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0;
        entity.feedType = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.followed = cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0;
        entity.hasNewPosts = cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0;
        entity.expired = cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0;
        // A stored 1500 comes back as a Date 1.5 seconds after the epoch.
        entity.lastUpdated = cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17));
        entity.repair = cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0;
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AuthorRecord entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes of the
        // same object address that row; the same value is returned as the key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public final Long getKey(AuthorRecord entity) {
        // A null entity and an entity not yet inserted both give a null key.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(AuthorRecord entity) {
        // The superclass step runs first; then the entity receives the session and the session's
        // authorDao, or null for both references when there is no session.
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        entity.authorDao = daoSession != null ? daoSession.authorDao : null;
    }

}
