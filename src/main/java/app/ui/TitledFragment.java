/*
 * Lets a host read or change a fragment's screen title without knowing the fragment's class.
 */
package app.ui;

/**
 * A screen part with a title: fragments name their screen with it. (An activity can't implement
 * it, as Activity.getTitle is final; AuthorPostsFragment's host takes its title through
 * AuthorPostsFragment.TitleListener.)
 */
public interface TitledFragment {

    String getTitle();

    void setTitle(String title);
}
