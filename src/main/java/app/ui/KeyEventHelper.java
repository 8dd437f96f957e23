package app.ui;

import android.view.KeyEvent;

/**
 * Keyboard event query methods that delegate to {@link android.view.KeyEvent}.
 *
 * @see android.view.KeyEvent
 */
class KeyEventHelper {
    /**
     * @see android.view.KeyEvent#normalizeMetaState(int)
     */
    public static int normalizeMetaState(final int state) {
        // Each method adds no logic and returns exactly what the KeyEvent method returns for the
        // same arguments.
        return KeyEvent.normalizeMetaState(state);
    }

    /**
     * @see android.view.KeyEvent#metaStateHasModifiers(int, int)
     */
    public static boolean metaStateHasModifiers(final int state, final int modifiers) {
        return KeyEvent.metaStateHasModifiers(state, modifiers);
    }

    /**
     * @see android.view.KeyEvent#metaStateHasNoModifiers(int)
     */
    public static boolean metaStateHasNoModifiers(final int state) {
        return KeyEvent.metaStateHasNoModifiers(state);
    }
}
