/*
 * Maps FeedRecord entities to the three-column USER_FEED SQLite table for greenDAO's AbstractDao.
 * The columns are an _id key, a user id string and a last sync time stored as epoch milliseconds.
 * bindValues writes columns by position (property index plus one), and the two readEntity methods
 * read them back by cursor position. The rowid of a newly inserted row is copied into the entity's
 * id.
 */
package co.selvenix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import app.ui.DaoSession;
import app.ui.FeedRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_FEED".
*/
public class UserFeedDao extends AbstractDao<FeedRecord, Long> {
	public static final String TABLENAME = "USER_FEED";

	/**
	 * Properties of entity FeedRecord.<br/>
	 * Used for referencing column names.
	 */
	public static class Properties {
		/**
		 * Indexes 0–2 match the column order in createTable and the cursor positions in readEntity. Bind
		 * positions are one higher.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property LastSyncTime = new Property(2, java.util.Date.class, "lastSyncTime", false, "LAST_SYNC_TIME");
	}


	public UserFeedDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}
		
    /** Creates the underlying database table, optionally only if it does not exist yet. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so creating over an existing table does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_FEED' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'LAST_SYNC_TIME' INTEGER);"); // 2: lastSyncTime
    }

    @Override
	protected final Long updateKeyAfterInsert(FeedRecord entity, long rowId) {
		// _id is an INTEGER PRIMARY KEY, so the rowid of the insert is the key; storing it on the
		// entity ties the object to its row.
		entity.id = rowId;
		return rowId;
	}
	
    @Override
	public final Long getKey(FeedRecord entity) {
		if(entity != null) {
			return entity.id;
		} else {
			return null;
		}
    }

    @Override
	protected final void bindValues(SQLiteStatement stmt, FeedRecord entity) {
		// The statement is reused between entities, so bindings are reset first and null fields
		// end up as SQL NULL.
		stmt.clearBindings();
 
		Long id = entity.id;
		if (id != null) {
			// Leaving id unbound when null lets SQLite pick the rowid on insert.
			stmt.bindLong(1, id);
		}		
		
		String userId = entity.userId;
		if (userId != null) {
			stmt.bindString(2, userId);
		}		
		
		java.util.Date lastSyncTime = entity.lastSyncTime;
		if (lastSyncTime != null) {
			// Stored as epoch milliseconds and rebuilt with new Date(long) in readEntity.
			stmt.bindLong(3, lastSyncTime.getTime());
		}
	}

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The key is read from cursor column 0; NULL gives null.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    
    
    @Override
    public final FeedRecord readEntity(Cursor cursor, int offset) {
        // Reads cursor columns 0 to 2; a NULL LAST_SYNC_TIME gives a null Date.
        FeedRecord entity = new FeedRecord( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // userId
            cursor.isNull(2) ? null : new java.util.Date(cursor.getLong(2)) // lastSyncTime
        );
        return entity;
    }

    @Override
    protected final void readEntity(Cursor cursor, FeedRecord e, int offset) {
        // Updates the given entity in place from the columns starting at offset.
        e.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        e.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        e.lastSyncTime = cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to issue updates for FeedRecord.
        return true;
    }

}
