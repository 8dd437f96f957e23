/*
 * Pages stored posts out of the database through greenDAO query builders. Each loader filters Post
 * rows by author, by the favourite flag or by the set of followed authors, sorts them by publish
 * date descending and returns one window of PAGE_SIZE rows from the caller's offset. Callers page
 * by passing an offset that grows by the number of rows already shown. The feed loader and its
 * count share feedQuery, so both see the same followed-author set at the moment of the call.
 */
package app.ui;

import android.content.Context;

import co.selvenix.Post;
import co.selvenix.PostDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of followed authors' feeds as stored in the database.
 */
public final class PostFeeds {

    /**
     * Only static members; the private constructor keeps the class from being instantiated.
     */
    private PostFeeds() {
    }

    /**
     * Reads an author's stored posts one page at a time.
     */
    public static final class FeedLoader {
        /** Posts a page holds; the lists announce each page as this many new items. */
        public static final int PAGE_SIZE = 40;

        private FeedLoader() {
        }

        /**
         * The author's posts (by the author's row id), newest first, from offset on.
         */
        public static List<Post> loadPosts(Context context, long authorId, int offset) {
            // Any Context works: only its application context is used, cast to the app's
            // Application class to reach the shared daoSession.
            PostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
            // Example: offset 40 skips the newest 40 posts and returns posts 41 to 80 at most; a
            // shorter list comes back once fewer rows remain.
            return dao.queryBuilder().where(PostDao.Properties.AuthorId.eq(authorId))
                    .orderDesc(PostDao.Properties.PublishDate).offset(offset).limit(PAGE_SIZE).list();
        }

        /**
         * The posts kept as favourites, newest first, from offset on.
         */
        public static List<Post> loadFavoritePosts(Context context, int offset) {
            PostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
            return dao.queryBuilder().where(PostDao.Properties.IsFavorite.eq(true))
                    .orderDesc(PostDao.Properties.PublishDate).offset(offset).limit(PAGE_SIZE).list();
        }

        /**
         * The posts of all followed authors (the old home's feed), newest first, from offset on.
         */
        public static List<Post> loadFeedPosts(Context context, int offset) {
            // Same ordering and window as loadPosts, but over every followed author at once.
            return feedQuery(context).orderDesc(PostDao.Properties.PublishDate).offset(offset).limit(PAGE_SIZE).list();
        }

        /**
         * How many posts the old home's feed holds.
         */
        public static long countFeedPosts(Context context) {
            return feedQuery(context).count();
        }

        /**
         * Rebuilt on every call, so the followed authors are read afresh; a follow or unfollow
         * between pages changes which rows later offsets land on.
         */
        private static QueryBuilder<Post> feedQuery(Context context) {
            List<Long> authorIds = new ArrayList<Long>();
            // The helper yields untyped objects, and each is cast to AuthorRecord to take its row
            // id; any other type would throw ClassCastException.
            for (Object author : FollowedAuthorsHelper.loadFollowedAuthors(context)) {
                authorIds.add(((AuthorRecord) author).id);
            }
            PostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
            return dao.queryBuilder().where(PostDao.Properties.AuthorId.in(authorIds));
        }
    }
}
