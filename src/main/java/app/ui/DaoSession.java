package app.ui;

import android.database.sqlite.SQLiteDatabase;

import co.selvenix.AuthorDao;
import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.RssPost;
import co.selvenix.RssPostDao;
import co.selvenix.UserFeedDao;

import java.util.HashMap;

/**
 * Holds one DAO per table, all sharing this session and database.
 */
public final class DaoSession extends DaoSessionBase {
    private final DaoTableConfig authorDaoConfig;
    public final AuthorDao authorDao;
    private final DaoTableConfig postDaoConfig;
    public final PostDao postDao;
    public final RssPostDao rssPostDao;
    private final DaoTableConfig rssPostDaoConfig;
    private final DaoTableConfig userFeedDaoConfig;
    public final UserFeedDao userFeedDao;

    /**
     * daoConfigMap is keyed by DAO class and must hold an entry for each of the four DAOs.
     */
    public DaoSession(SQLiteDatabase db, ScopeType type, HashMap daoConfigMap) {
        super(db);
        // Each table gets its own DaoTableConfig built from the map entry, and its identity scope
        // is set before its DAO is built.
        this.authorDaoConfig = new DaoTableConfig((DaoTableConfig) daoConfigMap.get(AuthorDao.class));
        this.authorDaoConfig.initIdentityScope(type);
        this.postDaoConfig = new DaoTableConfig((DaoTableConfig) daoConfigMap.get(PostDao.class));
        this.postDaoConfig.initIdentityScope(type);
        this.userFeedDaoConfig = new DaoTableConfig((DaoTableConfig) daoConfigMap.get(UserFeedDao.class));
        this.userFeedDaoConfig.initIdentityScope(type);
        this.rssPostDaoConfig = new DaoTableConfig((DaoTableConfig) daoConfigMap.get(RssPostDao.class));
        this.rssPostDaoConfig.initIdentityScope(type);
        this.authorDao = new AuthorDao(this.authorDaoConfig, this);
        this.postDao = new PostDao(this.postDaoConfig, this);
        this.userFeedDao = new UserFeedDao(this.userFeedDaoConfig, this);
        this.rssPostDao = new RssPostDao(this.rssPostDaoConfig, this);
        // The entity classes map to their DAOs, so FeedRecord resolves to userFeedDao and
        // AuthorRecord to authorDao.
        this.entityToDao.put(AuthorRecord.class, this.authorDao);
        this.entityToDao.put(Post.class, this.postDao);
        this.entityToDao.put(FeedRecord.class, this.userFeedDao);
        this.entityToDao.put(RssPost.class, this.rssPostDao);
    }

    public final AuthorDao getAuthorDao() {
        return this.authorDao;
    }
}
