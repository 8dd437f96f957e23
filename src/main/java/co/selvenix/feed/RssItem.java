/*
 * Maps one RSS or RDF item element onto FeedEntry; every element is optional and unknown ones are
 * skipped. Title, description, link and unique id return an empty string instead of null. The
 * publish date falls back across three elements, and the id falls back to the link. Image and item
 * description are not parsed and are set afterwards through their setters.
 */
package co.selvenix.feed;

import java.util.List;

import app.ui.FeedEntry;
import app.ui.FeedImage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "item", strict = false)
public class RssItem implements FeedEntry {

	@Element(required = false) @Namespace
	private String date;

	@Element(required = false)
	private String guid;

	@Element(data = true, required = false)
	private String description;

	@Element(name = "encoded", data = true, required = false) @Namespace
	private String content;

	@Path(value = "link[1]")
	@Text(required = false)
	private String link;

	@Element(required = false)
	private String pubDate;

	@Path(value = "title[1]")
	@Text(required = false)
	private String title;

	@Element(required = false) @Namespace
	private String updated;

	/**
	 * Each category child is collected as one string in this list.
	 */
	@ElementList(entry = "category", data = true, required = false, inline = true)
	private List<String> categories;

	private FeedImage image;
	private String itemDescription;

	@Override
	public final FeedImage getImage() {
		return this.image;
	}

	@Override
	public final void setImage(FeedImage image) {
		this.image = image;
	}

	@Override
	public final String getItemDescription() {
		return itemDescription;
	}

	@Override
	public final void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	@Override public final String getTitle() {
		if (title == null) return "";
		return title;
	}

	@Override public final String getDescription() {
		if (description == null) return "";
		return description;
	}

	@Override public final String getContent() {
		return content;
	}

	@Override public final String getLink() {
		if (link == null) return "";
		return link;
	}

	@Override public final String getPubDate() {
		// Order is pubDate, then the namespaced date, then updated; unlike the other getters, this
		// returns null when all three are missing.
		if (pubDate != null) return pubDate;
		if (date != null) return date;
		return updated;
	}

	@Override public final String getUniqueId() {
		// guid wins; without it the link is used, and with neither the result is an empty string.
		if (guid == null) {
			if (link == null) return "";
			return link;
		}
		return guid;
	}
}
