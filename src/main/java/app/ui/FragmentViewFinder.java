/*
 * ViewProvider backed by a fragment's root view. findViewById looks up ids in that view and throws
 * IllegalStateException while the fragment has no view. Callers should therefore check isAvailable
 * first.
 */
package app.ui;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public final class FragmentViewFinder extends ViewProvider {
    final Fragment fragment;

    public FragmentViewFinder(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override // ViewProvider
    @Nullable
    public final View findViewById(int i) {
        if (this.fragment.getView() == null) {
            throw new IllegalStateException("Fragment does not have a view");
        }
        return this.fragment.getView().findViewById(i);
    }

    @Override // ViewProvider
    public final boolean isAvailable() {
        return this.fragment.getView() != null;
    }
}
