/*
 * Plain data holder with a no-argument constructor and one that sets all three fields.
 */
package app.ui;

import java.util.Date;

/**
 * A row of the USER_FEED table: when a user's own feed was last synced.
 */
public class FeedRecord {

    public Long id;

    public String userId;

    public Date lastSyncTime;

    public FeedRecord() {
    }

    public FeedRecord(Long id, String userId, Date lastSyncTime) {
        this.id = id;
        this.userId = userId;
        this.lastSyncTime = lastSyncTime;
    }
}
