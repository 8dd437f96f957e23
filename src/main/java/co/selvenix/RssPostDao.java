/*
 * Maps RssPost entities to rows of the RSS_POST SQLite table for the greenDAO AbstractDao base
 * class. createTable defines thirteen columns. Their order must match the Properties indexes, the
 * bind positions in bindValues (index plus one) and the cursor positions in both readEntity
 * methods. The key is the _id INTEGER PRIMARY KEY, which is written back into entity.id after an
 * insert. Booleans are stored as 0/1 integers and the publish date as epoch milliseconds, and a
 * null field becomes SQL NULL and reads back as null.
 */
package co.selvenix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import app.ui.DaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RSS_POST".
*/
public class RssPostDao extends AbstractDao<RssPost, Long> {
	/**
	 * Table name as used in the SQL of createTable; the two must stay equal.
	 */
	public static final String TABLENAME = "RSS_POST";

	/**
	 * Properties of entity RssPost.<br/>
	 * Used for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column index. It must match the column order in createTable
		 * and the cursor positions read in readEntity. Bind positions are this index plus one.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
		public final static Property Link = new Property(3, String.class, "link", false, "LINK");
		public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
		public final static Property ImageSrc = new Property(5, String.class, "imageSrc", false, "IMAGE_SRC");
		public final static Property ImageTitle = new Property(6, String.class, "imageTitle", false, "IMAGE_TITLE");
		public final static Property ImageAlt = new Property(7, String.class, "imageAlt", false, "IMAGE_ALT");
		/**
		 * The GUID column is filled from, and read back into, the entity's summary field in
		 * bindValues and readEntity.
		 */
		public final static Property Guid = new Property(8, String.class, "guid", false, "GUID");
		/**
		 * The three Boolean properties map to INTEGER columns holding 1 or 0.
		 */
		public final static Property IsFavorite = new Property(9, Boolean.class, "isFavorite", false, "IS_FAVORITE");
		public final static Property IsRead = new Property(10, Boolean.class, "isRead", false, "IS_READ");
		public final static Property OpenInWeb = new Property(11, Boolean.class, "openInWeb", false, "OPEN_IN_WEB");
		/**
		 * The Date property is stored as a long of epoch milliseconds taken from Date.getTime().
		 */
		public final static Property PublishDate = new Property(12, java.util.Date.class, "publishDate", false, "PUBLISH_DATE");
	}


	public RssPostDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}
		
    /** Creates the underlying database table, optionally only if it does not exist yet. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'RSS_POST' (...), so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the index order used by Properties and readEntity. Declaring _id as
        // INTEGER PRIMARY KEY makes it the SQLite rowid, which is why the rowId of an insert is
        // the entity key.
        db.execSQL("CREATE TABLE " + constraint + "'RSS_POST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'TITLE' TEXT," + // 2: title
                "'LINK' TEXT," + // 3: link
                "'DESCRIPTION' TEXT," + // 4: description
                "'IMAGE_SRC' TEXT," + // 5: imageSrc
                "'IMAGE_TITLE' TEXT," + // 6: imageTitle
                "'IMAGE_ALT' TEXT," + // 7: imageAlt
                "'GUID' TEXT," + // 8: guid
                "'IS_FAVORITE' INTEGER," + // 9: isFavorite
                "'IS_READ' INTEGER," + // 10: isRead
                "'OPEN_IN_WEB' INTEGER," + // 11: openInWeb
                "'PUBLISH_DATE' INTEGER);"); // 12: publishDate
    }

    @Override
	protected final Long updateKeyAfterInsert(RssPost entity, long rowId) {
		// Copies the new rowid into the entity so later update and delete calls on the same object
		// find its row; the return value gives the base class the key of this insert.
		entity.id = rowId;
		return rowId;
	}
	
    @Override
	public final Long getKey(RssPost entity) {
		// A null entity yields a null key rather than an exception.
		if(entity != null) {
			return entity.id;
		} else {
			return null;
		}
    }

    @Override
	protected final void bindValues(SQLiteStatement stmt, RssPost entity) {
		// Clearing first matters because the statement is reused: any field skipped below as null
		// stays unbound, which SQLite treats as NULL, instead of keeping the previous entity's
		// value.
		stmt.clearBindings();
 
		Long id = entity.id;
		if (id != null) {
			// A null id leaves position 1 unbound, so on insert SQLite assigns the next rowid.
			stmt.bindLong(1, id);
		}		
		
		String userId = entity.userId;
		if (userId != null) {
			stmt.bindString(2, userId);
		}		
		
		String title = entity.title;
		if (title != null) {
			stmt.bindString(3, title);
		}		
		
		String link = entity.link;
		if (link != null) {
			stmt.bindString(4, link);
		}		
		
		String description = entity.description;
		if (description != null) {
			stmt.bindString(5, description);
		}		
		
		String imageSrc = entity.imageSrc;
		if (imageSrc != null) {
			stmt.bindString(6, imageSrc);
		}		
		
		String imageTitle = entity.imageTitle;
		if (imageTitle != null) {
			stmt.bindString(7, imageTitle);
		}		
		
		String imageAlt = entity.imageAlt;
		if (imageAlt != null) {
			stmt.bindString(8, imageAlt);
		}		
		
		// Bound at position 9, the GUID column, from the summary field.
		String guid = entity.summary;
		if (guid != null) {
			stmt.bindString(9, guid);
		}

	    Boolean isFavorite = entity.isFavorite;
		if (isFavorite != null) {
			// Example: isFavorite TRUE binds 1, FALSE binds 0, and null binds nothing, so the
			// column stays NULL.
			stmt.bindLong(10, isFavorite ? 1l: 0l);
		}

		Boolean isRead = entity.isRead;
		if (isRead != null) {
			stmt.bindLong(11, isRead ? 1l: 0l);
		}

		Boolean openInWeb = entity.openInWeb;
		if (openInWeb != null) {
			stmt.bindLong(12, openInWeb ? 1l: 0l);
		}
 
		java.util.Date publishDate = entity.publishDate;
		if (publishDate != null) {
			// Epoch milliseconds; readEntity rebuilds the same instant with new Date(long).
			stmt.bindLong(13, publishDate.getTime());
		}
	}

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Reads the key from cursor column 0; a NULL _id gives a null key.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    
    
    @Override
    public final RssPost readEntity(Cursor cursor, int offset) {
        // Builds a new entity from cursor columns 0 to 12 in constructor argument order; any NULL
        // column becomes a null field.
        RssPost entity = new RssPost( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // userId
            cursor.isNull(2) ? null : cursor.getString(2), // title
            cursor.isNull(3) ? null : cursor.getString(3), // link
            cursor.isNull(4) ? null : cursor.getString(4), // description
            cursor.isNull(5) ? null : cursor.getString(5), // imageSrc
            cursor.isNull(6) ? null : cursor.getString(6), // imageTitle
            cursor.isNull(7) ? null : cursor.getString(7), // imageAlt
            cursor.isNull(8) ? null : cursor.getString(8), // guid
            cursor.isNull(9) ? null : cursor.getShort(9) != 0, // isFavorite
            cursor.isNull(10) ? null : cursor.getShort(10) != 0, // isRead
            cursor.isNull(11) ? null : cursor.getShort(11) != 0, // openInWeb
            cursor.isNull(12) ? null : new java.util.Date(cursor.getLong(12)) // publishDate
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, RssPost e, int offset) {
        // Fills an existing entity in place, reading each column at offset plus its property
        // index.
        e.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        e.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        e.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        e.link = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        e.description = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        e.imageSrc = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        e.imageTitle = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        e.imageAlt = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // Column 8 (GUID) goes back into summary, mirroring bindValues.
        e.summary = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        // getShort(...) != 0 turns any non-zero integer into true, so a stored 1 reads back as
        // true and a stored 0 as false.
        e.isFavorite = cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0;
        e.isRead = cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0;
        e.openInWeb = cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0;
        e.publishDate = cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity type.
        return true;
    }

}
