/*
 * Maps one Atom entry element onto FeedEntry using Simple XML annotations; strict = false skips
 * unknown children, and every mapped field is optional. Getters fall back between related
 * elements: the id falls back to the link text or href, and the publish date falls back to the
 * updated date. Image and item description are not bound to XML and are filled in later through
 * their setters.
 */
package co.selvenix.feed;

import app.ui.FeedEntry;
import app.ui.FeedImage;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "entry", strict = false)
public class AtomEntry implements FeedEntry {

	@Element(name = "id", required = false)
	private String guid;

	@Element(name = "published", required = false)
	private String pubDate;

	/**
	 * Text content of the first link element; the href field below reads the attribute of that
	 * same element.
	 */
	@Path("link[1]") @Text(required = false)
	private String link;

	@Path("title[1]") @Text(required = false)
	private String title;

	@Element(name = "updated", required = false)
	private String updated;

	@Element(name = "summary", data = true, required = false)
	private String description;

	@Element(name = "content", data = true, required = false)
	private String content;

	@Path("link[1]") @Attribute(name = "href", required = false)
	private String href;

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

	@Override
	public final String getContent() {
		return content;
	}

	@Override
	public final String getDescription() {
		return description;
	}

	@Override
	public final String getUniqueId() {
		// Fallback order is id, then link text, then href, then an empty string, so the result is
		// never null; e.g. an entry with no id and no link text but href u yields u.
		if (this.guid == null) {
			if (this.link != null) {
				return this.link;
			} else if (this.href != null) {
				return this.href;
			} else {
				return "";
			}
		}
		return this.guid;
	}

	@Override
	public final String getLink() {
		// Same link-text-then-href fallback as getUniqueId, never null.
		if (this.link != null) {
			return this.link;
		} else if (this.href != null) {
			return this.href;
		} else {
			return "";
		}
	}

	@Override
	public final String getPubDate() {
		// Prefers published over updated, and returns an empty string if neither is present.
		if (this.pubDate != null) {
			return this.pubDate;
		} else if (this.updated != null) {
			return this.updated;
		} else {
			return "";
		}
	}

	@Override
	public final String getTitle() {
		return title;
	}
}
