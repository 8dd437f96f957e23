/*
 * Holds one author row: identity, feed location, display data and sync state, as public nullable
 * fields set one by one or through the all-fields constructor. The sync adapter reads the feed
 * fields to fetch posts and writes repair, expired and lastUpdated back through the author DAO.
 */
package app.ui;

import co.selvenix.AuthorDao;

import java.util.Date;

public class AuthorRecord {

    public Long id;

    public Long authorId;

    public String name;

    public String sourceName;

    public String baseUrl;

    public String feedUrl;

    /**
     * When paramKey is null the feed is requested without parameters; otherwise paramKey mapped to
     * paramValue is sent as the only one.
     */
    public String paramKey;

    public String paramValue;

    public String avatarUrl;

    public String bannerUrl;

    public Long followersCount;

    public String description;

    public Boolean openInWeb;

    public String feedType;

    public Boolean followed;

    public Boolean hasNewPosts;

    public Boolean expired;

    public Date lastUpdated;

    /**
     * Set after a failed feed fetch or parse; flagged authors are fetched again from the backend
     * at the start of each sync.
     */
    public Boolean repair;

    /**
     * Transient, so Java serialization skips these handles.
     */
    public transient DaoSession daoSession;

    public transient AuthorDao authorDao;

    public AuthorRecord() {
    }

    public AuthorRecord(Long id, Long authorId, String name,
            String sourceName, String baseUrl, String feedUrl, String paramKey,
            String paramValue, String avatarUrl, String bannerUrl, Long followersCount,
            String description, Boolean openInWeb, String feedType, Boolean followed,
            Boolean hasNewPosts, Boolean expired, Date lastUpdated, Boolean repair) {
        this.id = id;
        this.authorId = authorId;
        this.name = name;
        this.sourceName = sourceName;
        this.baseUrl = baseUrl;
        this.feedUrl = feedUrl;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
        this.avatarUrl = avatarUrl;
        this.bannerUrl = bannerUrl;
        this.followersCount = followersCount;
        this.description = description;
        this.openInWeb = openInWeb;
        this.feedType = feedType;
        this.followed = followed;
        this.hasNewPosts = hasNewPosts;
        this.expired = expired;
        this.lastUpdated = lastUpdated;
        this.repair = repair;
    }
}
