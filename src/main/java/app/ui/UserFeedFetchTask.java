/*
 * Background task that fetches the feed of each UserGson that has a feed URL, parses it by feed
 * type into RssPosts, publishes each post as progress, and saves the posts plus a FeedRecord
 * holding the last sync time. Errors are collected by user name and passed to onErrors before
 * onFinished. The gathered list is not handed to any subclass callback, and failures change no
 * stored record.
 */
package app.ui;

import android.content.Context;
import android.os.AsyncTask;

import co.selvenix.RssPost;
import co.selvenix.feed.AtomFeed;
import co.selvenix.feed.RdfFeed;
import co.selvenix.feed.RssFeed;
import co.selvenix.models.UserGson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.core.Persister;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class UserFeedFetchTask extends AsyncTask
{
  /**
   * Keyed by user name, so two users sharing a name keep only the last failure code.
   */
  private HashMap<String, Integer> errors = new HashMap();
  private Context context;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchFeeds((UserGson[]) params);
    }

    @Override
    protected void onCancelled(Object list) {
        // A cancelled run only clears the context; neither onErrors nor onFinished is called.
        this.onResultsReady((List<RssPost>) list);
    }

    @Override
    protected void onPostExecute(Object list) {
        // The list goes only to super; subclasses receive posts through progress updates, not
        // here.
        super.onPostExecute((List<RssPost>) list);
        if (!this.errors.isEmpty())
            this.onErrors(this.errors);
        this.onFinished();
        this.context = null;
    }

    public UserFeedFetchTask(Context context){
        this.context = context;
    }

  private ArrayList fetchFeeds(UserGson... users)
  {
    final ArrayList posts = new ArrayList();

    // No refresh interval is checked, so every call fetches all users that have a feed URL.
    for (final UserGson user : users) {
      ArrayList arrayList = new ArrayList();
      // Users with no feedUrl are skipped without an error entry, and feedDetail itself must be
      // non-null.
      if (user.feedDetail.feedUrl != null){
          // feedUrl serves as the client's base address and feedUrlPath as the request path.
          final RssClient rssClient = new RssClient(user.feedDetail.feedUrl);
          Response response;
          try{
              if (user.feedDetail.feedUrlKey == null){
                response = rssClient.rssService.getRss(user.feedDetail.feedUrlPath);
              }else{
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(user.feedDetail.feedUrlKey, user.feedDetail.feedUrlParam);
                response = rssClient.rssService.getRss(user.feedDetail.feedUrlPath, hashMap);
              }

            final Persister feedParser = new Persister();
            InputStream inputStream = null;
            try
            {
              inputStream = response.getBody().in();
                Feed feed;
                // As in the author task, any type other than "rss" or "atom" is read as RDF, and a
                // null type ends up as error 101.
                switch (user.feedDetail.feedType) {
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

              // user.website is passed as the posts' source.
              final List list = FeedItemMapper.toRssPosts(feed, this.context, user.website);

              arrayList.addAll(FeedItemMapper.attachUser(list, user));

              for (final RssPost post : (List<RssPost>) arrayList)
                this.publishProgress(new RssPost[]{post});

              posts.addAll(arrayList);

              ((ComicklyApplication)context.getApplicationContext()).daoSession.rssPostDao.insertOrReplaceInTx(arrayList);
              // Reuses the user's existing sync record so it is updated in place; a new one, tied
              // to user.id, is made only when none is found.
              FeedRecord feedRecord = OverflowMenuController.findUserFeed(this.context, user.id);
              if (feedRecord == null)
              {
                feedRecord = new FeedRecord();
                feedRecord.userId = user.id;
              }
              // Set only after a successful parse and save, so a failure leaves the previous sync
              // time untouched.
              feedRecord.lastSyncTime = new Date();
              ((ComicklyApplication)context.getApplicationContext()).daoSession.userFeedDao.insertOrReplace(feedRecord);
            }
            catch (Exception e)
            {
              // 101: the feed could not be read or parsed
              this.errors.put(user.name, Integer.valueOf(101));
            }
          }
          catch (RetrofitError error) {
              // HTTP errors report their status code, network errors 102, all others 103
              switch (error.getKind()) {
                  // Every kind only records a code; nothing is stamped or marked, so the user is
                  // fetched again on the next run.
                  case HTTP:
                      this.errors.put(user.name, error.getResponse().getStatus());
                      break;
                  case CONVERSION:
                      this.errors.put(user.name, 103);
                      break;
                  case UNEXPECTED:
                      this.errors.put(user.name, 103);
                      break;
                  case NETWORK:
                      this.errors.put(user.name, 102);
                      break;
              }
          }

      }

    }
    // Returns null rather than an empty list when no user yielded posts.
    if (posts.isEmpty())
      return null;
    return posts;
  }
  /**
   * Only releases the context; a cancelled run's posts are discarded here.
   */
  protected void onResultsReady(List<RssPost> list)
  {
    this.context = null;
  }
  public abstract void onErrors(HashMap<String, Integer> errors);
  /**
   * Called after onErrors on every normal completion, even when nothing was fetched.
   */
  public abstract void onFinished();
}
