/*
 * Maps an Atom feed root onto Feed, reading title, subtitle, updated and the first link text, and
 * collecting each entry child as an AtomEntry. Only the entry list is exposed: getItems returns it
 * as parsed, and setItems replaces it wholesale with an untyped ArrayList.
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

@Root(name = "feed", strict = false)
public class AtomFeed implements Feed {

	@Element(name = "title", required = false)
	private String title;

	@Element(name = "subtitle", required = false)
	private String description;

	@Element(name = "updated", required = false)
	private String lastBuildDate;

	@Path("link[1]") @Text(required = false)
	private String link;

	/**
	 * inline = true means entries sit directly under feed, with no wrapper element around them.
	 */
	@ElementList(type = AtomEntry.class, inline = true)
	private List<? extends FeedEntry> entries;


    @Override
    public final void setItems(ArrayList entries) {
	    this.entries = entries;
    }

	@Override
	public final List<? extends FeedEntry> getItems() {
		return entries;
	}
}
