/*
 * Pages a user's RssPost rows out of the database: rows matching the user id, newest publish date
 * first, PAGE_SIZE at a time from the given offset.
 */
package app.ui;

import android.content.Context;

import co.selvenix.RssPost;
import co.selvenix.RssPostDao;

import java.util.List;

/**
 * Reads a user's stored feed posts one page at a time.
 */
public final class RssPostLoader {
    /** Posts a page holds; the profile's list announces each page as this many new items. */
    public static final int PAGE_SIZE = 40;

    private RssPostLoader() {
    }

    /**
     * The user's posts, newest first, from offset on.
     */
    public static List<RssPost> loadUserPosts(Context context, String userId, int offset) {
        // Only the context's application context is used, to reach the shared daoSession.
        RssPostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.rssPostDao;
        // Example: offset 80 returns rows 81 to 120 at most; an offset past the last row returns
        // an empty list.
        return dao.queryBuilder().where(RssPostDao.Properties.UserId.eq(userId))
                .orderDesc(RssPostDao.Properties.PublishDate).offset(offset).limit(PAGE_SIZE).list();
    }
}
