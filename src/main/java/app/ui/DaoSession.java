/*
 * Opens a greenDAO session over one SQLite database that owns four DAOs, for authors, posts, user
 * feeds and RSS posts. The constructor turns the per-DAO configs from the map into session configs
 * with the requested identity scope and builds each DAO with this session. It then registers each
 * DAO under its entity class, so the base session can route entity operations to it.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;

import co.selvenix.AuthorDao;
import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.RssPost;
import co.selvenix.RssPostDao;
import co.selvenix.UserFeedDao;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public final class DaoSession extends AbstractDaoSession {
    private final DaoConfig authorDaoConfig;
    public final AuthorDao authorDao;
    private final DaoConfig postDaoConfig;
    public final PostDao postDao;
    public final RssPostDao rssPostDao;
    private final DaoConfig rssPostDaoConfig;
    private final DaoConfig userFeedDaoConfig;
    public final UserFeedDao userFeedDao;

    /**
     * daoConfigMap must hold an entry keyed by each of the AuthorDao, PostDao, UserFeedDao and
     * RssPostDao classes; each entry is cast to DaoConfig.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);
        // Each table gets its own DaoConfig built from the map entry, and its identity scope
        // is set before its DAO is built.
        this.authorDaoConfig = new DaoConfig((DaoConfig) daoConfigMap.get(AuthorDao.class));
        this.authorDaoConfig.initIdentityScope(type);
        this.postDaoConfig = new DaoConfig((DaoConfig) daoConfigMap.get(PostDao.class));
        this.postDaoConfig.initIdentityScope(type);
        this.userFeedDaoConfig = new DaoConfig((DaoConfig) daoConfigMap.get(UserFeedDao.class));
        this.userFeedDaoConfig.initIdentityScope(type);
        this.rssPostDaoConfig = new DaoConfig((DaoConfig) daoConfigMap.get(RssPostDao.class));
        this.rssPostDaoConfig.initIdentityScope(type);
        this.authorDao = new AuthorDao(this.authorDaoConfig, this);
        this.postDao = new PostDao(this.postDaoConfig, this);
        this.userFeedDao = new UserFeedDao(this.userFeedDaoConfig, this);
        this.rssPostDao = new RssPostDao(this.rssPostDaoConfig, this);
        // The author and feed DAOs are registered under AuthorRecord and FeedRecord, so lookups by
        // those entity classes reach them.
        registerDao(AuthorRecord.class, this.authorDao);
        registerDao(Post.class, this.postDao);
        registerDao(FeedRecord.class, this.userFeedDao);
        registerDao(RssPost.class, this.rssPostDao);
    }

    public final AuthorDao getAuthorDao() {
        return this.authorDao;
    }
}
