/*
 * Maps an RDF feed root onto Feed, taking description and date from inside the channel element.
 * Item children, parsed as RssItem, are collected from directly under the root. getItems returns
 * the list as parsed, and setItems replaces it.
 */
package co.selvenix.feed;

import java.util.ArrayList;
import java.util.List;

import app.ui.Feed;
import app.ui.FeedEntry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Namespace
@Root(name = "rdf", strict = false)
public class RdfFeed implements Feed {

	@Path("channel")
	@Element(name = "description", required = false)
	private String description;

	@Element(name = "date", required = false) @Namespace
	@Path("channel")
	private String lastBuildDate;

	@ElementList(type = RssItem.class, inline = true)
	private List<? extends FeedEntry> items;


	@Override public final List<? extends FeedEntry> getItems() {
		return items;
	}

	@Override
	public final void setItems(ArrayList items) {
		this.items = items;
	}
}
