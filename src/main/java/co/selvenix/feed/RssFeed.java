/*
 * Maps an RSS root element onto Feed through a nested Channel that holds the channel metadata and
 * its inline item list, parsed as RssItem. getItems substitutes a fresh empty list when the
 * channel has no items, while setItems writes straight into the channel's list.
 */
package co.selvenix.feed;

import java.util.ArrayList;
import java.util.List;

import app.ui.Feed;
import app.ui.FeedEntry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "rss", strict = false)
public class RssFeed implements Feed {

	/**
	 * Required element; both getItems and setItems go through it.
	 */
	@Element
	private Channel channel;

    @Override
    public final List<? extends FeedEntry> getItems() {
        // A new list is made on each call, so additions to it never reach the channel.
        if (this.channel.items == null) {
            return new ArrayList<FeedEntry>();
        }
        return this.channel.items;
    }

	@Override
	public final void setItems(ArrayList items) {
		this.channel.items = items;
	}

	@Root(name = "channel", strict = false)
	public static class Channel {

		@Element(name = "title", required = false)
		private String title;

		@Element(required = false)
		private String description;

		@Path("link[1]") @Text(required = false)
		private String link;

		@Element(required = false)
		private String lastBuildDate;

		@Element(required = false)
		private String language;

		@ElementList(type = RssItem.class, inline = true)
		List<? extends FeedEntry> items;

	}
}
