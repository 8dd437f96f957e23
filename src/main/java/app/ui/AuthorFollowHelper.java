/*
 * Removes an unfollowed author's stored posts through the post DAO, keeping favourites.
 */
package app.ui;

import android.content.Context;

import co.selvenix.PostDao;

/**
 * Local side of following an author in the old version.
 */
public final class AuthorFollowHelper {

    private AuthorFollowHelper() {
    }

    /**
     * Deletes the stored posts of an author no longer followed, except those saved to favourites.
     */
    public static void unfollow(AuthorRecord author, Context context) {
        // A record with no local key has no stored posts to delete.
        if (author.id == null) {
            return;
        }
        PostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
        // Both conditions must hold, and the deletion runs in a single transaction.
        dao.deleteInTx(dao.queryBuilder().where(PostDao.Properties.AuthorId.eq(author.id),
                PostDao.Properties.IsFavorite.eq(false)).list());
    }
}
