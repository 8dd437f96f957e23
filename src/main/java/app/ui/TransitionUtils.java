/*
 * Static helpers that cast the untyped transition object to the framework Transition and change
 * its target list.
 */
package app.ui;

import android.support.v4.util.ArrayMap;
import android.transition.Transition;
import android.view.View;

import java.util.ArrayList;

/**
 * Targets of fragment transitions (android.transition.Transition, API 21).
 */
final class TransitionUtils {

    private TransitionUtils() {
    }

    /**
     * Takes the views out of the transition's targets.
     */
    static void excludeTargets(Object transition, ArrayList<View> views) {
        for (View view : views) {
            ((Transition) transition).removeTarget(view);
        }
    }

    /**
     * Makes the named views and the placeholder the transition's targets; sharedElements lists
     * them.
     */
    static void replaceTargets(Object transition, View placeholder,
                               ArrayMap<String, View> namedViews, ArrayList<View> sharedElements) {
        // sharedElements is appended to, not cleared, so views already in it become targets too.
        // The placeholder goes last, and a null placeholder is skipped.
        sharedElements.addAll(namedViews.values());
        if (placeholder != null) {
            sharedElements.add(placeholder);
        }
        for (View view : sharedElements) {
            ((Transition) transition).addTarget(view);
        }
    }
}
