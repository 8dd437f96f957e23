/*
 * Collects the shared-element views of a fragment transition and picks its epicenter.
 * captureViewState walks the incoming fragment's view tree and maps each transition name to its
 * view. finishTransition then takes the first entry of that map as the epicenter.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shared elements of a fragment transition: the incoming fragment's views that have
 * transition names.
 */
final class FragmentTransitionImpl {

    /**
     * The incoming fragment's named views, by transition name.
     */
    ArrayMap<String, View> captureViewState(TransitionInfo info, boolean isPop,
                                            Fragment inFragment) {
        // An incoming fragment with no view yet gives an empty map, and finishTransition then
        // leaves the epicenter unchanged.
        ArrayMap<String, View> namedViews = new ArrayMap<>();
        if (inFragment.getView() != null) {
            collectNamedViews(inFragment.getView(), namedViews);
        }
        return namedViews;
    }

    /**
     * The transition's epicenter is the first shared element.
     */
    void finishTransition(ArrayMap<String, View> namedViews, TransitionInfo info) {
        if (!namedViews.isEmpty()) {
            // ArrayMap keeps its entries ordered by key hash, so valueAt(0) is first in that order
            // and not necessarily first in the view tree.
            info.epicenter = namedViews.valueAt(0);
        }
    }

    /**
     * The shared elements have reached their end state. The fragments' shared element callbacks
     * would hear it, but the support Fragment keeps them private and no public member reaches
     * them.
     */
    static void applyViewState(Fragment inFragment, Fragment outFragment, boolean isPop,
                               ArrayMap<String, View> namedViews) {
    }

    private static void collectNamedViews(View view, ArrayMap<String, View> namedViews) {
        String name = ViewCompat.getTransitionName(view);
        if (name != null) {
            // A later view with the same name replaces an earlier one, so the last one met in this
            // parent-first walk wins.
            namedViews.put(name, view);
        }
        // Children are visited even under a named parent, so nested named views are collected too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectNamedViews(group.getChildAt(i), namedViews);
            }
        }
    }
}
