/*
 * Runs one deferred step of a fragment transition on the next pre-draw pass, when the incoming
 * fragment's views have been laid out. The constructor sets everything that step needs once. On
 * that pass the listener excludes the transition's old shared-element targets and captures the
 * current view state. It then swaps the captured views in as the new targets, finishes the
 * transition and applies the captured state to the incoming and outgoing fragments. If there is no
 * transition object, the pass only removes the listener.
 */
package app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

final class FragmentTransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FragmentTransitionImpl transitionImpl;
    final View container;
    final Object transition;
    final ArrayList sharedElements;
    final TransitionInfo transitionInfo;
    final boolean isPop;
    final Fragment inFragment;
    final Fragment outFragment;

    FragmentTransitionPreDrawListener(FragmentTransitionImpl fragmentTransitionImpl, ViewGroup viewGroup, Object object, ArrayList arrayList, TransitionInfo transitionInfo, boolean bl, Fragment fragment, Fragment fragment2) {
        this.transitionImpl = fragmentTransitionImpl;
        this.container = viewGroup;
        this.transition = object;
        this.sharedElements = arrayList;
        this.transitionInfo = transitionInfo;
        this.isPop = bl;
        this.inFragment = fragment;
        this.outFragment = fragment2;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener removes itself first, so the work runs on a single pre-draw pass only;
        // returning true lets that frame draw.
        this.container.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.transition != null) {
            TransitionUtils.excludeTargets(this.transition, this.sharedElements);
            // The list is emptied after its old views are excluded, so replaceTargets receives it
            // without them.
            this.sharedElements.clear();
            ArrayMap<String, View> transitionState = transitionImpl.captureViewState(this.transitionInfo, this.isPop, this.inFragment);
            TransitionUtils.replaceTargets(this.transition, this.transitionInfo.targets, transitionState, this.sharedElements);
            transitionImpl.finishTransition(transitionState, this.transitionInfo);
            FragmentTransitionImpl.applyViewState(this.inFragment, this.outFragment, this.isPop, transitionState);
        }
        return true;
    }
}
