/*
 * Fetches feeds for AuthorRecord entries on a background thread, parses each by its feed type into
 * Posts, publishes every Post as progress, and saves the posts and the updated author through the
 * application's DAO session. Failures are collected in an error map keyed by author name with a
 * numeric code. onPostExecute hands that map to onErrors before passing the gathered list to
 * onPostsLoaded, both implemented by subclasses. The context is kept only until the task finishes
 * or is cancelled.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;

import co.selvenix.Post;
import co.selvenix.feed.AtomFeed;
import co.selvenix.feed.RdfFeed;
import co.selvenix.feed.RssFeed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.core.Persister;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class FeedFetchTask extends AsyncTask {
    /**
     * Keyed by author name, so a later failure for a record with the same name overwrites the
     * earlier code.
     */
    private HashMap<String, Integer> errors = new HashMap<String, Integer>();
    private Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchFeeds((AuthorRecord[]) params);
    }

    @Override
    protected void onCancelled(Object list) {
        // A cancelled run reports its list only through onResultsReady, which here just clears the
        // context; onErrors and onPostsLoaded are not called.
        this.onResultsReady((List<Post>) list);
    }

    @Override
    protected void onPostExecute(Object object) {
        // The list is null when no post was gathered, so onPostsLoaded must accept null.
        List<Post> list = (List<Post>) object;
        super.onPostExecute(list);
        if (!this.errors.isEmpty()) {
            this.onErrors(this.errors);
        }
        this.onPostsLoaded(list);
        // Cleared after the callbacks, so they can still use the context.
        this.context = null;
    }

    public FeedFetchTask(Context context) {
        this.context = context;
    }

    private ArrayList fetchFeeds(AuthorRecord... records) {
        ArrayList posts = new ArrayList();
        for (AuthorRecord record : records) {
            // Records for which AppUtils.hasElapsed reports that the refresh interval has not
            // passed are skipped entirely and get no error entry.
            if (AppUtils.hasElapsed(record.lastUpdated, AppConstants.REFRESH_INTERVAL)) {
                ArrayList arrayList = new ArrayList();

                final RssClient rssClient = new RssClient(record.baseUrl);
                Response response;
                try {
                    // Without a paramKey the feed path is requested as is; otherwise paramKey and
                    // paramValue go into a one-entry map that is passed along with it.
                    if (record.paramKey == null) {
                        response = rssClient.rssService.getRss(record.feedUrl);
                    } else {
                        final HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put(record.paramKey, record.paramValue);
                        response = rssClient.rssService.getRss(record.feedUrl, hashMap);
                    }

                    final Persister feedParser = new Persister();
                    InputStream inputStream = null;
                    try {
                        inputStream = response.getBody().in();
                        Feed feed;
                        // Any feedType other than "rss" or "atom" is parsed as RDF. A null
                        // feedType throws NullPointerException in this string switch, which the
                        // catch below records as 101.
                        switch (record.feedType) {
                            case "rss":
                                feed = feedParser.read(RssFeed.class, StreamReader.read(inputStream));
                                break;
                            case "atom":
                                feed = feedParser.read(AtomFeed.class, StreamReader.read(inputStream));
                                break;
                            default:
                                feed = feedParser.read(RdfFeed.class, StreamReader.read(inputStream));
                                break;
                        }
                        inputStream.close();

                        final List<Post> list = FeedItemMapper.toPosts(feed, this.context, record.sourceName);

                        arrayList.addAll(FeedItemMapper.attachAuthor(list, record));

                        // If the post or author save below throws, the catch marks the author for
                        // repair. By then its posts have already been published and added to the
                        // result.
                        for (final Post post : (List<Post>) arrayList) {
                            this.publishProgress(new Post[]{post});
                        }

                        // Posts join the result before they are saved, so they are returned even
                        // if the save throws.
                        posts.addAll(arrayList);
                        ((ComicklyApplication)context.getApplicationContext()).daoSession.postDao.insertOrReplaceInTx(arrayList);
                        // Stamping lastUpdated restarts the refresh-interval check above from now
                        // for this author.
                        record.lastUpdated = new Date();
                        ((ComicklyApplication)context.getApplicationContext()).daoSession.authorDao.insertOrReplace(record);
                    }
                    catch (Exception e) {
                        // 101: the feed could not be read or parsed
                        this.errors.put(record.name, 101);
                        // A failed parse also stamps lastUpdated, so the author waits out the
                        // interval like a successful one.
                        record.repair = true;
                        record.lastUpdated = new Date();
                        ((ComicklyApplication)context.getApplicationContext()).daoSession.authorDao.insertOrReplace(record);
                    }
                }
                catch (RetrofitError error) {
                    // HTTP errors report their status code, network errors 102, all others 103
                    switch (error.getKind()) {
                        // Only HTTP errors mark the author for repair and stamp lastUpdated. The
                        // other kinds leave the record unchanged, so it is tried again on the next
                        // run.
                        case HTTP:
                            // The HTTP status is stored as the code, so a 404 response records
                            // 404.
                            this.errors.put(record.name, error.getResponse().getStatus());
                            record.repair = true;
                            record.lastUpdated = new Date();
                            ((ComicklyApplication)context.getApplicationContext()).daoSession.authorDao.insertOrReplace(record);
                            // continue moves straight on to the next record.
                            continue;
                        case CONVERSION:
                            this.errors.put(record.name, 103);
                            continue;
                        case UNEXPECTED:
                            this.errors.put(record.name, 103);
                            continue;
                        case NETWORK:
                            this.errors.put(record.name, 102);
                            continue;
                    }
                }

            }
        }
        // Returns null rather than an empty list when nothing was gathered, including when every
        // record was skipped.
        if (posts.isEmpty()) {
            return null;
        }
        return posts;
    }

    /**
     * Only clears the context; posts from a cancelled run are dropped unless a subclass overrides
     * this.
     */
    protected void onResultsReady(List<Post> list) {
        this.context = null;
    }

    public abstract void onErrors(HashMap<String, Integer> errors);

    public abstract void onPostsLoaded(List<Post> list);
}
