/*
 * Overflow-button listener for HomeFragment. It passes the fragment's activity and the clicked
 * view to AppUtils.showPopupMenu.
 */
package app.ui;

import android.view.View;

final class FragmentClickListener implements View.OnClickListener {
    private HomeFragment fragment;

    FragmentClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showPopupMenu(fragment.getActivity(), view);
    }
}
