/*
 * Plain holder of three strings. FeedItemMapper fills each one with an empty string instead of
 * null when the item has no image or lacks that attribute.
 */
package app.ui;

/**
 * The first image of a feed item's HTML: its source URL, title and alternative text, as a post
 * stores them (imageSrc, imageTitle, imageAlt).
 */
public final class FeedImage {
    public String src;
    public String title;
    public String alt;

    public FeedImage(String src, String title, String alt) {
        this.src = src;
        this.title = title;
        this.alt = alt;
    }
}
