/*
 * Adapter over a list of existing views. getView ignores convertView and returns the stored view,
 * so rows are never recycled.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows ready-made views as list rows, one row per view, in their order.
 */
public final class ViewListAdapter extends BaseAdapter {
    private ArrayList<View> views;

    public ViewListAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches a view only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return views.get(position);
    }
}
