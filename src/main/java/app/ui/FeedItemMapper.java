/*
 * Builds unsaved database rows from feed entries in four steps per entry. It skips the entry if a
 * row with its GUID is already stored. It pulls the first img tag and a plain-text description
 * into the entry, makes the link absolute against the website, and parses the publication date.
 * toPosts and toRssPosts differ only in the DAO they query and the row type they build.
 * attachAuthor and attachUser then fill in the owner fields on the returned lists. Listener and
 * UpdateOp are separate declarations that play no part in the mapping.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;

import co.selvenix.Post;
import co.selvenix.PostDao;
import co.selvenix.RssPost;
import co.selvenix.RssPostDao;
import co.selvenix.models.UserGson;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the entries of a parsed feed into posts: an author's feed into {@link Post}s, a user's own
 * feed into {@link RssPost}s. Entries already stored (same GUID) are left out, so a feed fetched
 * again adds only its new items. Also declares the adapter-update callback that
 * RecyclerUpdateCallback implements.
 */
public final class FeedItemMapper {
    /**
     * Requires whitespace right after img, so a bare <img> or <img/> with no attributes is not
     * matched.
     */
    private static final Pattern IMAGE = Pattern.compile("<img\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Tried in order. The first two cover RSS dates with and without a weekday, the two XXX
     * patterns cover Atom timestamps with and without milliseconds, and the last covers a bare
     * date.
     */
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"};

    private FeedItemMapper() {
    }

    /**
     * The new entries of an author's feed as unsaved posts; website resolves relative links.
     */
    public static List<Post> toPosts(Feed feed, Context context, String website) {
        PostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.postDao;
        List<Post> posts = new ArrayList<Post>();
        for (FeedEntry entry : feed.getItems()) {
            // One count query per entry against the stored GUIDs; a count of zero means the item
            // is new.
            if (dao.queryBuilder().where(PostDao.Properties.Guid.eq(entry.getUniqueId())).count() == 0) {
                // readImage must run first, because it sets the image and the item description
                // that the constructor call below reads.
                readImage(entry, website);
                FeedImage image = entry.getImage();
                // The owner is not set here; attachAuthor later sets authorId and openInWeb on the
                // returned list.
                posts.add(new Post(null, entry.getTitle(), resolve(website, entry.getLink()), entry.getItemDescription(),
                        image.src, image.title, image.alt, entry.getUniqueId(), false, false, false,
                        parseDate(entry.getPubDate()), null, null));
            }
        }
        return posts;
    }

    /**
     * The new entries of a user's own feed as unsaved posts; the GUID goes in the summary column.
     */
    public static List<RssPost> toRssPosts(Feed feed, Context context, String website) {
        RssPostDao dao = ((ComicklyApplication) context.getApplicationContext()).daoSession.rssPostDao;
        List<RssPost> posts = new ArrayList<RssPost>();
        for (FeedEntry entry : feed.getItems()) {
            // Same dedup-then-build sequence as toPosts, against the rss post table.
            if (dao.queryBuilder().where(RssPostDao.Properties.Guid.eq(entry.getUniqueId())).count() == 0) {
                readImage(entry, website);
                FeedImage image = entry.getImage();
                posts.add(new RssPost(null, null, entry.getTitle(), resolve(website, entry.getLink()),
                        entry.getItemDescription(), image.src, image.title, image.alt, entry.getUniqueId(),
                        false, false, false, parseDate(entry.getPubDate())));
            }
        }
        return posts;
    }

    /**
     * Gives each post the author's row id and the author's open-in-web choice.
     */
    public static List<Post> attachAuthor(List<Post> posts, AuthorRecord author) {
        // Changes each post in place and returns the same list for chaining.
        for (Post post : posts) {
            post.authorId = author.id;
            post.openInWeb = author.openInWeb;
        }
        return posts;
    }

    /**
     * Gives each post the user's id and the feed's open-in-web choice.
     */
    public static List<RssPost> attachUser(List<RssPost> posts, UserGson user) {
        for (RssPost post : posts) {
            post.userId = user.id;
            // Reads user.feedDetail, so the user must carry feed details before this is called.
            post.openInWeb = user.feedDetail.openInWeb;
        }
        return posts;
    }

    /**
     * Sets the entry's image (its first img tag, from the content, else the description; empty
     * strings when there is none) and its description as plain text.
     */
    private static void readImage(FeedEntry entry, String website) {
        // Content is searched before the description by joining the two with a space. With content
        // plain text and a description holding an img tag, the tag found is the description's.
        String html = entry.getContent() != null ? entry.getContent() + " " : "";
        html += entry.getDescription() != null ? entry.getDescription() : "";
        Matcher img = IMAGE.matcher(html);
        if (img.find()) {
            String tag = img.group();
            // Only src is resolved against the website; title and alt are kept as written, with
            // entities decoded.
            entry.setImage(new FeedImage(resolve(website, attribute(tag, "src")), attribute(tag, "title"),
                    attribute(tag, "alt")));
        } else {
            entry.setImage(new FeedImage("", "", ""));
        }
        String description = entry.getDescription() != null ? entry.getDescription() : "";
        // fromHtml turns inline images into U+FFFC object characters, which are replaced by spaces
        // before the text is trimmed.
        entry.setItemDescription(Html.fromHtml(description).toString().replace('\uFFFC', ' ').trim());
    }

    private static String attribute(String tag, String name) {
        // The pattern is built on each call from the attribute name and accepts double or single
        // quotes. The whitespace required before the name means data-src is not read as src. An
        // unquoted value does not match and gives an empty string.
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE)
                .matcher(tag);
        if (!m.find()) {
            return "";
        }
        // Group 2 holds a double-quoted value and group 3 a single-quoted one; entities such as
        // &amp; are decoded.
        return Html.fromHtml(m.group(2) != null ? m.group(2) : m.group(3)).toString();
    }

    /**
     * A link relative to the website made absolute; others unchanged.
     */
    private static String resolve(String website, String link) {
        // Links containing :// pass through unchanged, as do empty links and any link when website
        // is null. link itself must not be null.
        if (website == null || link.isEmpty() || link.contains("://")) {
            return link;
        }
        try {
            // Resolves as a browser would: with a website path ending in /blog/, link p/1 becomes
            // /blog/p/1 on that host, while a link starting with / replaces the whole path.
            return new URL(new URL(website), link).toString();
        } catch (MalformedURLException e) {
            return link;
        }
    }

    /**
     * An RSS (RFC 822) or Atom/Dublin Core (ISO 8601) date; now when it is missing or unreadable.
     */
    private static Date parseDate(String text) {
        if (text != null) {
            for (String format : DATE_FORMATS) {
                try {
                    // A new formatter is made for each try, and the first format that parses wins;
                    // parse also accepts text left over after a match.
                    return new SimpleDateFormat(format, Locale.US).parse(text.trim());
                } catch (ParseException e) {
                    // try the next format
                }
            }
        }
        return new Date();
    }

    /**
     * RecyclerView's adapter-update callback, under the names RecyclerUpdateCallback gives it:
     * onItemRangeInserted stands for items removed while not laid out, onItemRangeRemoved for laid
     * out or new ones, onItemRangeShifted for items added; onUpdateFirst and onUpdateSecond hand
     * each operation on to the layout manager.
     */
    public interface Listener {

        RecyclerView.ViewHolder findViewHolderForPosition(int position);

        void onItemRangeInserted(int positionStart, int itemCount);

        void onItemRangeMoved(int fromPosition, int toPosition);

        void onItemRangeRemoved(int positionStart, int itemCount);

        void onItemRangeShifted(int positionStart, int itemCount);

        void onItemRangeUpdated(int positionStart, int itemCount, Object payload);

        void onUpdateFirst(UpdateOp op);

        void onUpdateSecond(UpdateOp op);
    }

    /**
     * One adapter change: command 1 adds, 2 removes, 4 updates and 8 moves itemCount items at
     * positionStart (for a move, itemCount is the target position).
     */
    public static final class UpdateOp {
        public int command;
        public int positionStart;
        public int itemCount;
        public Object payload;
    }
}
