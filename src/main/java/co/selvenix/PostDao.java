/*
 * Maps Post objects to rows of the SQLite table POST and back, as a greenDAO AbstractDao.
 * Properties fixes fourteen columns, and each column's ordinal is its cursor index when reading
 * and, plus one, its parameter index in bindValues. createTable builds the table and a two-column
 * index on AUTHOR_ID and GUID. Posts are written by bindValues and rebuilt or refilled by the
 * readEntity pair. They get SQLite's row id after insert and are linked to the session in
 * attachEntity.
 */
package co.selvenix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.ui.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "POST".
 */
public class PostDao extends AbstractDao<Post, Long> {

    /**
     * Must match the table name spelled out in createTable's SQL, which writes 'POST' literally.
     */
    public static final String TABLENAME = "POST";

    /**
     * Properties of entity Post.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal shared by readEntity and, plus one, by bindValues; Id
         * alone is the primary key, on SQLite's _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Link = new Property(2, String.class, "link", false, "LINK");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageSrc = new Property(4, String.class, "imageSrc", false, "IMAGE_SRC");
        public final static Property ImageTitle = new Property(5, String.class, "imageTitle", false, "IMAGE_TITLE");
        public final static Property ImageAlt = new Property(6, String.class, "imageAlt", false, "IMAGE_ALT");
        public final static Property Guid = new Property(7, String.class, "guid", false, "GUID");
        public final static Property IsFavorite = new Property(8, Boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
        public final static Property OpenInWeb = new Property(10, Boolean.class, "openInWeb", false, "OPEN_IN_WEB");
        public final static Property PublishDate = new Property(11, java.util.Date.class, "publishDate", false, "PUBLISH_DATE");
        /**
         * AUTHOR_ID is a plain INTEGER column in the schema below, declared without any REFERENCES
         * clause to the AUTHOR table.
         */
        public final static Property AuthorId = new Property(12, Long.class, "authorId", false, "AUTHOR_ID");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
    };

    /**
     * Kept for attachEntity, which copies it and its postDao into each post; a null session is
     * allowed there.
     */
    private DaoSession daoSession;


    public PostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is applied to both the table and the index, so with ifNotExists true a
        // repeated call is a no-op; with false, either statement fails if its object already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Runs before the index statement, which needs the table. '_id' INTEGER PRIMARY KEY
        // aliases SQLite's rowid, so an insert with the id unbound gets a fresh id. The index on
        // (AUTHOR_ID, GUID) serves lookups by author alone or by author and guid; it is not
        // UNIQUE, so duplicate pairs are allowed.
        db.execSQL("CREATE TABLE " + constraint + "'POST' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'LINK' TEXT," + // 2: link
                "'DESCRIPTION' TEXT," + // 3: description
                "'IMAGE_SRC' TEXT," + // 4: imageSrc
                "'IMAGE_TITLE' TEXT," + // 5: imageTitle
                "'IMAGE_ALT' TEXT," + // 6: imageAlt
                "'GUID' TEXT," + // 7: guid
                "'IS_FAVORITE' INTEGER," + // 8: isFavorite
                "'IS_READ' INTEGER," + // 9: isRead
                "'OPEN_IN_WEB' INTEGER," + // 10: openInWeb
                "'PUBLISH_DATE' INTEGER," + // 11: publishDate
                "'AUTHOR_ID' INTEGER," + // 12: authorId
                "'USER_ID' TEXT);"); // 13: userId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_POST_AUTHOR_ID_GUID ON POST" +
                " (AUTHOR_ID,GUID);");
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Post entity) {
        // Resets all parameters to NULL so a null field, whose bind is skipped below, is stored as
        // NULL rather than the previous post's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Parameter indexes are one-based, so ordinal 0 binds at 1; an unbound id lets SQLite
            // choose the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String link = entity.link;
        if (link != null) {
            stmt.bindString(3, link);
        }
 
        String description = entity.description;
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String imageSrc = entity.imageSrc;
        if (imageSrc != null) {
            stmt.bindString(5, imageSrc);
        }
 
        String imageTitle = entity.imageTitle;
        if (imageTitle != null) {
            stmt.bindString(6, imageTitle);
        }
 
        String imageAlt = entity.imageAlt;
        if (imageAlt != null) {
            stmt.bindString(7, imageAlt);
        }
 
        String guid = entity.guid;
        if (guid != null) {
            stmt.bindString(8, guid);
        }
 
        Boolean isFavorite = entity.isFavorite;
        if (isFavorite != null) {
            // true binds 1 and false binds 0; a null flag leaves the parameter NULL.
            stmt.bindLong(9, isFavorite ? 1L: 0L);
        }
 
        Boolean isRead = entity.isRead;
        if (isRead != null) {
            stmt.bindLong(10, isRead ? 1L: 0L);
        }
 
        Boolean openInWeb = entity.openInWeb;
        if (openInWeb != null) {
            stmt.bindLong(11, openInWeb ? 1L: 0L);
        }
 
        java.util.Date publishDate = entity.publishDate;
        if (publishDate != null) {
            // Stored as epoch milliseconds, e.g. a Date 2 seconds after the epoch binds 2000.
            stmt.bindLong(12, publishDate.getTime());
        }
 
        Long authorId = entity.authorId;
        if (authorId != null) {
            stmt.bindLong(13, authorId);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            // userId is the fourteenth and last parameter, matching ordinal 13.
            stmt.bindString(14, userId);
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
    public final Post readEntity(Cursor cursor, int offset) {
        // Passes the fourteen columns in ordinal order, which is also Post's constructor argument
        // order from id through userId; NULL columns arrive as null fields.
        Post entity = new Post(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // title
            cursor.isNull(2) ? null : cursor.getString(2), // link
            cursor.isNull(3) ? null : cursor.getString(3), // description
            cursor.isNull(4) ? null : cursor.getString(4), // imageSrc
            cursor.isNull(5) ? null : cursor.getString(5), // imageTitle
            cursor.isNull(6) ? null : cursor.getString(6), // imageAlt
            cursor.isNull(7) ? null : cursor.getString(7), // guid
            cursor.isNull(8) ? null : cursor.getShort(8) != 0, // isFavorite
            cursor.isNull(9) ? null : cursor.getShort(9) != 0, // isRead
            cursor.isNull(10) ? null : cursor.getShort(10) != 0, // openInWeb
            cursor.isNull(11) ? null : new java.util.Date(cursor.getLong(11)), // publishDate
            cursor.isNull(12) ? null : cursor.getLong(12), // authorId
            cursor.isNull(13) ? null : cursor.getString(13) // userId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final void readEntity(Cursor cursor, Post entity, int offset) {
        // Overwrites every field of an existing post from the row, reading each column at offset
        // plus its ordinal; fields whose column is NULL become null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.link = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.description = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.imageSrc = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.imageTitle = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.imageAlt = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.guid = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // A stored 0 gives false, any nonzero value true, and NULL keeps the field null.
        entity.isFavorite = cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0;
        entity.isRead = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
        entity.openInWeb = cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0;
        // A stored 2000 becomes a Date 2 seconds after the epoch.
        entity.publishDate = cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11));
        entity.authorId = cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12);
        entity.userId = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Post entity, long rowId) {
        // Writes the row id SQLite assigned back into the post so later updates and deletes of
        // that object find its row; the same value is returned as the key.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public final Long getKey(Post entity) {
        // A null post and a post not yet inserted both give a null key.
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
    protected final void attachEntity(Post entity) {
        // The superclass step runs first; then the post receives the session and the session's
        // postDao, with null for both references when there is no session.
        super.attachEntity(entity);
        entity.daoSession = daoSession;
        entity.myDao = daoSession != null ? daoSession.postDao : null;
    }

}
