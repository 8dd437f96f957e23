package app.ui;

/**
 * A screen part with a title: fragments name their screen with it, and a host activity that
 * implements it takes the title its fragment sets.
 */
public interface TitledFragment {

    String getTitle();

    void setTitle(String title);
}
