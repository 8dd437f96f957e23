/*
 * Holds the parsed entries of a feed, which FeedItemMapper reads through getItems.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed feed document (RSS, Atom or RDF): the entries it holds.
 */
public interface Feed {

    List<? extends FeedEntry> getItems();

    void setItems(ArrayList items);
}
