package co.selvenix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import app.ui.DaoSession;
import app.ui.dM;
import app.ui.dR;
import app.ui.dW;

/** 
 * DAO for table "RSS_POST".
*/
public class RssPostDao extends dM {
	/**
	 * Must stay equal to the table name written in createTable.
	 */
	public static final String TABLENAME = "RSS_POST";

	/**
	 * Properties of entity RssPost.<br/>
	 * Used for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column index. It must match the column order in createTable
		 * and the cursor positions read in ˋ. Bind positions are this index plus one.
		 */
		public final static dR Id = new dR(0, Long.class, "id", true, "_id");
		public final static dR UserId = new dR(1, String.class, "userId", false, "USER_ID");
		public final static dR Title = new dR(2, String.class, "title", false, "TITLE");
		public final static dR Link = new dR(3, String.class, "link", false, "LINK");
		public final static dR Description = new dR(4, String.class, "description", false, "DESCRIPTION");
		public final static dR ImageSrc = new dR(5, String.class, "imageSrc", false, "IMAGE_SRC");
		public final static dR ImageTitle = new dR(6, String.class, "imageTitle", false, "IMAGE_TITLE");
		public final static dR ImageAlt = new dR(7, String.class, "imageAlt", false, "IMAGE_ALT");
		public final static dR Guid = new dR(8, String.class, "guid", false, "GUID");
		public final static dR IsFavorite = new dR(9, Boolean.class, "isFavorite", false, "IS_FAVORITE");
		public final static dR IsRead = new dR(10, Boolean.class, "isRead", false, "IS_READ");
		public final static dR OpenInWeb = new dR(11, Boolean.class, "openInWeb", false, "OPEN_IN_WEB");
		/**
		 * Dates are held as INTEGER epoch milliseconds: they are written with getTime() and read
		 * back with new Date(long).
		 */
		public final static dR PublishDate = new dR(12, java.util.Date.class, "publishDate", false, "PUBLISH_DATE");
	}


	public RssPostDao(dW config, DaoSession daoSession) {
		super(config, daoSession);
	}
		
    /** Creates the underlying database table, optionally only if it does not exist yet. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, CREATE TABLE throws if RSS_POST already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Boolean fields are stored as INTEGER 0/1 and the date as INTEGER milliseconds. The
        // column order here fixes every cursor index used below.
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
	protected final Long ˊ(Object entity, long rowId) {
		((RssPost) entity).id = rowId;
		return rowId;
	}
	
    @Override
	public final Long ˊ(Object entity) {
		// A null entity gives a null key, not an exception.
		RssPost rssPost = (RssPost) entity;
		if(rssPost != null) {
			return rssPost.id;
		} else {
			return null;
		}
    }

    @Override
	protected final void ˊ(SQLiteStatement stmt, Object entity) {
		// Clearing first means a null field leaves its parameter as NULL. Without it, the value
		// bound for the previous entity would be reused.
		stmt.clearBindings();
 
		Long id = ((RssPost) entity).id;
		if (id != null) {
			// Statement parameters are 1-based, so column index 0 binds at 1 and index 12 binds at
			// 13.
			stmt.bindLong(1, id);
		}		
		
		String userId = ((RssPost) entity).userId;
		if (userId != null) {
			stmt.bindString(2, userId);
		}		
		
		String title = ((RssPost) entity).title;
		if (title != null) {
			stmt.bindString(3, title);
		}		
		
		String link = ((RssPost) entity).link;
		if (link != null) {
			stmt.bindString(4, link);
		}		
		
		String description = ((RssPost) entity).description;
		if (description != null) {
			stmt.bindString(5, description);
		}		
		
		String imageSrc = ((RssPost) entity).imageSrc;
		if (imageSrc != null) {
			stmt.bindString(6, imageSrc);
		}		
		
		String imageTitle = ((RssPost) entity).imageTitle;
		if (imageTitle != null) {
			stmt.bindString(7, imageTitle);
		}		
		
		String imageAlt = ((RssPost) entity).imageAlt;
		if (imageAlt != null) {
			stmt.bindString(8, imageAlt);
		}		
		
		String guid = ((RssPost) entity).guid;
		if (guid != null) {
			stmt.bindString(9, guid);
		}

	    Boolean isFavorite = ((RssPost) entity).isFavorite;
		if (isFavorite != null) {
			// true binds 1 and false binds 0. A null Boolean stays unbound and is stored as NULL,
			// so it is not read back as false.
			stmt.bindLong(10, isFavorite ? 1l: 0l);
		}

		Boolean isRead = ((RssPost) entity).isRead;
		if (isRead != null) {
			stmt.bindLong(11, isRead ? 1l: 0l);
		}

		Boolean openInWeb = ((RssPost) entity).openInWeb;
		if (openInWeb != null) {
			stmt.bindLong(12, openInWeb ? 1l: 0l);
		}
 
		java.util.Date publishDate = ((RssPost) entity).publishDate;
		if (publishDate != null) {
			// Stored as milliseconds since the epoch; for example, a Date of epoch plus 1.5 s
			// stores 1500.
			stmt.bindLong(13, publishDate.getTime());
		}
	}

    @Override
    public final Long ˊ(Cursor cursor) {
        // A NULL _id yields null rather than 0.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    
    
    @Override
    public final Object ˋ(Cursor cursor) {
        // Arguments must follow the constructor's parameter order. A NULL column becomes null,
        // never false or 0. Any nonzero flag reads as true.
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
    
}
