/*
 * Runs a background sync in three steps: authors flagged for repair are fetched again from the
 * backend and written back, each followed author whose refresh interval has passed has its feed
 * downloaded, parsed and stored as posts, and posts are pruned when the table holds more than 300
 * per followed author. All database access goes through the DAO session on the application object,
 * so the application context must be that class. The pass runs only when two shared-preference
 * flags allow it. A feed that fails to load or parse flags its author for repair, which feeds the
 * first step of the next sync.
 */
package app.ui;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import co.selvenix.AuthorDao;
import co.selvenix.PostDao;
import co.selvenix.feed.AtomFeed;
import co.selvenix.feed.RdfFeed;
import co.selvenix.feed.RssFeed;
import co.selvenix.models.AuthorGson;
import co.selvenix.web.BackendService;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import org.simpleframework.xml.core.Persister;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sync adapter that repairs authors, fetches the latest feeds and trims old posts.
 *
 */
public final class FeedSyncAdapter extends AbstractThreadedSyncAdapter {

    private ContentResolver resolver;
    /**
     * Context.
     */
    private Context context;

    /**
     * Constructor. Obtains handle to content resolver for later use.
     *
     * @param context Context
     */
    public FeedSyncAdapter(final Context context) {
        // The true argument is the framework's autoInitialize option, which lets the base class
        // handle initialization sync requests itself.
        super(context, true);
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Sync.
     *
     * @param account Account
     * @param extras Extras
     * @param authority Authority
     * @param provider Content provider
     * @param syncResult Sync result
     */
    @Override
    public final void onPerformSync(final Account account, final Bundle extras, final String authority, final ContentProviderClient provider, final
    SyncResult syncResult) {

        // A new backend client is built on every pass; only the repair step uses it.
        BackendService backendService = new BackendClient("http://backend.example/api/v1").backendService;

        // Missing keys read as false, so nothing runs until database_exits is true, and nothing
        // runs while switch_new_version is true.
        if (getContext().getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).getBoolean("database_exits", false) && !getContext().getSharedPreferences("app_shared-prefs", Context.MODE_PRIVATE).getBoolean("switch_new_version", false)) {
            AuthorDao authorDao = ((ComicklyApplication) context.getApplicationContext()).daoSession.authorDao;
            QueryBuilder builder = authorDao.queryBuilder();
            // Every author whose repair flag is true, followed or not.
            List<AuthorRecord> authorRecords =
                    builder.where(new WhereCondition.PropertyCondition(AuthorDao.Properties.Repair, "=?", true)).build().list();
            // An empty result skips the batch update.
            if (!authorRecords.isEmpty()) {
                // A failed request leaves that record unchanged, but it is still written in the
                // single update transaction after the loop.
                for (AuthorRecord authorRecord : authorRecords) {
                    try {
                        // One backend request per flagged author; a non-null reply has its fields
                        // copied onto the stored record.
                        AuthorGson authorGson = backendService.getAuthor(authorRecord.authorId);
                        if (authorGson != null) {
                            AppUtils.copyAuthorFields(authorRecord, authorGson);
                        } else {
                            // With a null response the author is marked expired; its repair flag
                            // stays set, so it is tried again on a later sync.
                            authorRecord.expired = true;
                        }
                    } catch (RetrofitError e) {

                    }
                }
                ((ComicklyApplication) context.getApplicationContext()).daoSession.authorDao.updateInTx(authorRecords);
            }


            // Fetch latest feeds
            syncFeeds();

            // After fetching latest feeds, delete old posts if there are more than 300 per followed author
            final Context context = getContext();
            final AuthorDao authorRecordDao = ((ComicklyApplication) context.getApplicationContext()).daoSession.authorDao;
            final QueryBuilder queryBuilder = authorRecordDao.queryBuilder();
            // The followed flag is a bound parameter so the same query serves twice: 1 here lists
            // followed authors, 0 later lists unfollowed ones.
            final Query followingQuery =
                    queryBuilder.where(new WhereCondition.PropertyCondition(AuthorDao.Properties.IsFollowing, "=?", (Object) null)).build();
            followingQuery.setParameter(0, Integer.valueOf(1));
            final List<AuthorRecord> followedAuthors = followingQuery.list();
            final PostDao postDao = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
            final QueryBuilder queryBuilder2 = postDao.queryBuilder();
            // The total counts every post, favorites and unfollowed authors included. With 4
            // followed authors the threshold is 1,200, so 1,300 posts start pruning; with no
            // followed authors any post at all does.
            final long threashold = 300L * followedAuthors.size();
            if (queryBuilder2.buildCount().count() > threashold) {

                followingQuery.setParameter(0, Integer.valueOf(0));
                final List<AuthorRecord> unfollowedAuthors = followingQuery.list();

                final PostDao postDao1 = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
                final QueryBuilder queryBuilder3a = postDao1.queryBuilder();
                // Oldest-first non-favorite posts of one author. Parameter 0 is the favorite flag
                // and parameter 1 the author id, set per author below; the limit of 10 is replaced
                // by setLimit before every list call.
                final QueryBuilder oldestPostsBuilder = queryBuilder3a
                    .where(new WhereCondition.PropertyCondition(PostDao.Properties.IsFavorite, "=?", false),
                        new WhereCondition[] {new WhereCondition.PropertyCondition(PostDao.Properties.AuthorId, "=?", (Object) null)});
                oldestPostsBuilder.orderAsc(PostDao.Properties.PublishDate);
                oldestPostsBuilder.limit(10);
                final Query previousPostsQuery = oldestPostsBuilder.build();


                final PostDao postDao2 = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
                final QueryBuilder queryBuilder3 = postDao2.queryBuilder();
                // Same filter without order or limit, used to collect every non-favorite post of
                // an unfollowed author.
                final Query postsByAuthorQuery = queryBuilder3
                    .where(new WhereCondition.PropertyCondition(PostDao.Properties.IsFavorite, "=?", false),
                        new WhereCondition[] {new WhereCondition.PropertyCondition(PostDao.Properties.AuthorId, "=?", (Object) null)}).build();

                final PostDao postDao3 = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
                final QueryBuilder queryBuilder12 = postDao3.queryBuilder();
                // Counts one author's non-favorite posts, so favorites never count toward the
                // per-author cap of 300.
                final CountQuery postCountQuery = queryBuilder12
                    .where(new WhereCondition.PropertyCondition(PostDao.Properties.IsFavorite, "=?", false),
                        new WhereCondition[] {new WhereCondition.PropertyCondition(PostDao.Properties.AuthorId, "=?", (Object) null)}).buildCount();


                // Posts from all authors are gathered first and removed in one delete transaction
                // at the end.
                final List itemsToDelete = new ArrayList<>();
                for (final AuthorRecord unfollowedAuthor : unfollowedAuthors) {
                    // Delete all articles except saved to favorites
                    postsByAuthorQuery.setParameter(1, unfollowedAuthor.id);
                    // Unfollowed authors keep only their favorites.
                    final List postsByAuthor = postsByAuthorQuery.list();
                    itemsToDelete.addAll(postsByAuthor);
                }
                for (final AuthorRecord followedAuthor : followedAuthors) {
                    // Delete the oldest articles over the limit, except saved to favorites
                    postCountQuery.setParameter(1, followedAuthor.id);
                    // Example: 350 non-favorite posts give 50, so the 50 oldest by publish date
                    // are collected; 300 or fewer gives zero or less and nothing is removed.
                    final int countOverLimit = (int) (postCountQuery.count() - 300L);
                    if (countOverLimit > 0) {
                        previousPostsQuery.setLimit(countOverLimit);
                        previousPostsQuery.setParameter(1, followedAuthor.id);
                        final List oldestPosts = previousPostsQuery.list();
                        itemsToDelete.addAll(oldestPosts);
                    }
                }
                ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao.deleteInTx(itemsToDelete);
            }
        }
    }

    /**
     * Fetch latest feeds from each followed author whose refresh interval has elapsed.
     *
     * @return the new items, or null if there are none
     */
    private ArrayList syncFeeds() {
        // Followed authors sorted by name, copied to an array for the loop.
        final List authors = FollowedAuthorsHelper.loadFollowedAuthors(getContext());
        final AuthorRecord[] followedAuthors = (AuthorRecord[]) authors.toArray(new AuthorRecord[authors
            .size()]);

        final ArrayList feedItems = new ArrayList<>();

        for (final AuthorRecord authorRecord : followedAuthors) {
            // Authors updated within the refresh interval are skipped; lastUpdated is stamped on
            // success and on flagged failures, so it decides when each author is tried next.
            if (AppUtils.hasElapsed(authorRecord.lastUpdated, AppConstants.FEED_REFRESH_INTERVAL)) {
                final ArrayList authorPosts = new ArrayList<>();
                // Each author gets its own client built on its baseUrl.
                final RssClient rssClient = new RssClient(authorRecord.baseUrl);
                try {
                    Response response;
                    // A null key means the plain request; otherwise the single key-value pair goes
                    // along as parameters.
                    if (authorRecord.paramKey == null) {
                        response = rssClient.rssService.getRss(authorRecord.feedUrl);
                    } else {
                        final HashMap<String, String> params = new HashMap<>();
                        params.put(authorRecord.paramKey, authorRecord.paramValue);
                        response = rssClient.rssService.getRss(authorRecord.feedUrl, params);
                    }
                    final Persister parser = new Persister();
                    try {
                        Feed feed;
                        InputStream stream;
                        stream = response.getBody().in();
                        // Any feedType other than rss or atom is parsed as RDF. A null feedType
                        // throws inside this try, so the author is marked for repair.
                        switch (authorRecord.feedType) {
                            case "rss":
                                // Each branch reads the body through StreamReader into the XML
                                // mapping for its feed format.
                                feed = parser.read(RssFeed.class, StreamReader.read(stream));
                                break;
                            case "atom":
                                feed = parser.read(AtomFeed.class, StreamReader.read(stream));
                                break;
                            default:
                                feed = parser.read(RdfFeed.class, StreamReader.read(stream));
                                break;
                        }
                        stream.close();
                        // Parsed entries become posts tagged with the source name and linked to
                        // the author, then join both this author's batch and the overall result.
                        authorPosts
                            .addAll(FeedItemMapper.attachAuthor(FeedItemMapper.toPosts(feed, getContext(), authorRecord.sourceName), authorRecord));
                        feedItems.addAll(authorPosts);

                        // save latest entries to database
                        ((ComicklyApplication) getContext().getApplicationContext()).daoSession.postDao.insertOrReplaceInTx(authorPosts);

                        // Stamped only after the posts are stored, so a failure before this point
                        // reaches the catch below instead.
                        authorRecord.lastUpdated = new Date();
                        ((ComicklyApplication) getContext().getApplicationContext()).daoSession.authorDao.insertOrReplace(authorRecord);
                    } catch (final Exception e) {
                        // Any exception while reading, parsing or storing flags the author for the
                        // next repair pass and still stamps lastUpdated, so the feed waits a full
                        // interval before another try.
                        authorRecord.repair = true;
                        authorRecord.lastUpdated = new Date();
                        ((ComicklyApplication) getContext().getApplicationContext()).daoSession.authorDao.insertOrReplace(authorRecord);
                    }
                } catch (final RetrofitError e) {
                    // Only this one error kind marks the author for repair. Other kinds leave
                    // lastUpdated unchanged, so the author is due again on the next sync.
                    if (e.getKind() == RetrofitError.Kind.HTTP) {
                        authorRecord.repair = true;
                        authorRecord.lastUpdated = new Date();
                        ((ComicklyApplication) getContext().getApplicationContext()).daoSession.authorDao.insertOrReplace(authorRecord);
                    }
                }
            }
        }

        // Gives null rather than an empty list when no author produced posts, so callers must
        // check for null.
        return feedItems.isEmpty() ? null : feedItems;
    }
}
