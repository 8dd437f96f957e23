/*
 * Hands focus changes to the search view's own focus listener, reporting the search view as the
 * source; with no listener set, nothing happens.
 */
package app.ui;

import android.support.v7.widget.SearchView;
import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener
{
    final SearchView searchView;
    
    public SearchFocusListener(final SearchView searchView) {
        this.searchView = searchView;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean b) {
        if (this.searchView.getOnFocusChangeListener() != null) {
            this.searchView.getOnFocusChangeListener().onFocusChange(this.searchView, b);
        }
    }
}
