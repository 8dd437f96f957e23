package app.ui;

/**
 * An action mode a ResultStore keeps; the store finds it again by the kind of transition it
 * runs.
 */
abstract class SupportActionMode {

    /**
     * The kind of transition an action mode runs.
     */
    interface TransitionType {
    }
}
