package co.selvenix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.AuthorRecord;
import app.ui.DaoConfig;
import app.ui.DaoSession;
import app.ui.PostProperty;
import app.ui.PostStore;

/**
 * DAO for table "AUTHOR".
 */
public class AuthorDao extends PostStore<AuthorRecord, Long> {

    /**
     * createTable spells out the same table name, so renaming the table means changing both
     * places.
     */
    public static final String TABLENAME = "AUTHOR";

    /**
     * Properties of entity AuthorRecord.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and the cursor index readEntity
         * reads, so entries cannot be reordered on their own. "_id" is declared INTEGER PRIMARY
         * KEY, which SQLite treats as the rowid.
         */
        public final static PostProperty Id = new PostProperty(0, Long.class, "id", true, "_id");
        public final static PostProperty BackendId = new PostProperty(1, Long.class, "backendId", false, "BACKEND_ID");
        public final static PostProperty Name = new PostProperty(2, String.class, "name", false, "NAME");
        public final static PostProperty Website = new PostProperty(3, String.class, "website", false, "WEBSITE");
        public final static PostProperty FeedUrl = new PostProperty(4, String.class, "feedUrl", false, "FEED_URL");
        public final static PostProperty FeedUrlPath = new PostProperty(5, String.class, "feedUrlPath", false, "FEED_URL_PATH");
        public final static PostProperty FeedUrlKey = new PostProperty(6, String.class, "feedUrlKey", false, "FEED_URL_KEY");
        public final static PostProperty FeedUrlParam = new PostProperty(7, String.class, "feedUrlParam", false, "FEED_URL_PARAM");
        public final static PostProperty LogoUrl = new PostProperty(8, String.class, "logoUrl", false, "LOGO_URL");
        public final static PostProperty BannerUrl = new PostProperty(9, String.class, "bannerUrl", false, "BANNER_URL");
        public final static PostProperty FollowersCount = new PostProperty(10, Long.class, "followersCount", false, "FOLLOWERS_COUNT");
        public final static PostProperty Description = new PostProperty(11, String.class, "description", false, "DESCRIPTION");
        /**
         * Boolean properties are stored as INTEGER 0 or 1 and dates as epoch milliseconds, because
         * SQLite has no boolean or date column type.
         */
        public final static PostProperty OpenInWeb = new PostProperty(12, Boolean.class, "openInWeb", false, "OPEN_IN_WEB");
        public final static PostProperty FeedType = new PostProperty(13, String.class, "feedType", false, "FEED_TYPE");
        public final static PostProperty IsFollowing = new PostProperty(14, Boolean.class, "isFollowing", false, "IS_FOLLOWING");
        public final static PostProperty HasNewPosts = new PostProperty(15, Boolean.class, "hasNewPosts", false, "HAS_NEW_POSTS");
        public final static PostProperty Expired = new PostProperty(16, Boolean.class, "expired", false, "EXPIRED");
        public final static PostProperty LastSyncDate = new PostProperty(17, java.util.Date.class, "lastSyncDate", false, "LAST_SYNC_DATE");
        public final static PostProperty Repair = new PostProperty(18, Boolean.class, "repair", false, "REPAIR");
    };

    private DaoSession daoSession;


    /**
     * The session is kept so attachEntity can hand it to every record this DAO loads.
     */
    public AuthorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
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
        // The statement is reused across entities. Clearing first makes every null field skipped
        // below bind as NULL instead of keeping the previous record's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Bind positions are one-based, so each one is the property ordinal plus one. A null
            // id leaves the parameter NULL, and SQLite then assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        Long backendId = entity.backendId;
        if (backendId != null) {
            stmt.bindLong(2, backendId);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String website = entity.website;
        if (website != null) {
            stmt.bindString(4, website);
        }
 
        String feedUrl = entity.feedUrl;
        if (feedUrl != null) {
            stmt.bindString(5, feedUrl);
        }
 
        String feedUrlPath = entity.feedUrlPath;
        if (feedUrlPath != null) {
            stmt.bindString(6, feedUrlPath);
        }
 
        String feedUrlKey = entity.feedUrlKey;
        if (feedUrlKey != null) {
            stmt.bindString(7, feedUrlKey);
        }
 
        String feedUrlParam = entity.feedUrlParam;
        if (feedUrlParam != null) {
            stmt.bindString(8, feedUrlParam);
        }
 
        String logoUrl = entity.logoUrl;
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
            // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(13, openInWeb ? 1L: 0L);
        }
 
        String feedType = entity.feedType;
        if (feedType != null) {
            stmt.bindString(14, feedType);
        }
 
        Boolean isFollowing = entity.isFollowing;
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
 
        java.util.Date lastSyncDate = entity.lastSyncDate;
        if (lastSyncDate != null) {
            // Stored as milliseconds since the epoch, so a Date whose getTime() is 1500 is written
            // as 1500.
            stmt.bindLong(18, lastSyncDate.getTime());
        }
 
        Boolean repair = entity.repair;
        if (repair != null) {
            stmt.bindLong(19, repair ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public final Long readKey(Cursor cursor) {
        // The key is in column 0, and a NULL there yields null rather than 0.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /** @inheritdoc */
    @Override
    public final AuthorRecord readEntity(Cursor cursor) {
        // Arguments follow both the column order and the AuthorRecord constructor's parameter
        // order. A NULL column gives a null field, never a default.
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
    protected final Long updateKeyAfterInsert(AuthorRecord entity, long rowId) {
        // The row id SQLite returned becomes the record's id, so a record inserted without an id
        // has one afterwards.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public final Long getKey(AuthorRecord entity) {
        // A null record yields a null key instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    protected final void attachEntity(AuthorRecord entity) {
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        // Without a session, the record gets no DAO reference rather than failing.
        entity.authorDao = daoSession != null ? daoSession.authorDao : null;
    }

}
