package app.ui;

import co.selvenix.AuthorDao;

import java.util.Date;

/**
 * An author row with only wrapper types, so an unset value is null rather than 0 or false.
 */
public class AuthorRecord {

    public Long id;

    public Long authorId;

    public String name;

    public String sourceName;

    public String baseUrl;

    public String feedUrl;

    public String paramKey;

    public String paramValue;

    public String avatarUrl;

    public String bio;

    public Long feedId;

    public String language;

    public Boolean following;

    public String feedType;

    public Boolean followed;

    public Boolean hidden;

    public Boolean repair;

    public Date lastUpdated;

    public Boolean failed;

    /**
     * Transient fields are left out of Java serialization.
     */
    public transient DaoSession daoSession;

    public transient AuthorDao authorDao;

    public AuthorRecord() {
    }

    /**
     * Values are assigned positionally, so callers must pass them in exactly this order.
     */
    public AuthorRecord(Long id, Long authorId, String name,
            String sourceName, String baseUrl, String feedUrl, String paramKey,
            String paramValue, String avatarUrl, String bio, Long feedId, String language, Boolean following,
            String feedType, Boolean followed, Boolean hidden, Boolean repair,
            Date lastUpdated, Boolean failed) {
        this.id = id;
        this.authorId = authorId;
        this.name = name;
        this.sourceName = sourceName;
        this.baseUrl = baseUrl;
        this.feedUrl = feedUrl;
        this.paramKey = paramKey;
        this.paramValue = paramValue;
        this.avatarUrl = avatarUrl;
        this.bio = bio;
        this.feedId = feedId;
        this.language = language;
        this.following = following;
        this.feedType = feedType;
        this.followed = followed;
        this.hidden = hidden;
        this.repair = repair;
        this.lastUpdated = lastUpdated;
        this.failed = failed;
    }
}
