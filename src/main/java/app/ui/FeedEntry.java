/*
 * getContent and getDescription supply the HTML that FeedItemMapper scans for an image, and
 * getUniqueId is the GUID it deduplicates on.
 */
package app.ui;

/**
 * One item of a parsed feed. The image and the plain item description are not read from the XML;
 * FeedItemMapper sets them after parsing.
 */
public interface FeedEntry {

    FeedImage getImage();

    void setImage(FeedImage image);

    String getItemDescription();

    void setItemDescription(String itemDescription);

    String getContent();

    String getDescription();

    String getUniqueId();

    String getLink();

    String getPubDate();

    String getTitle();
}
