/*
 * ListView adapter over two parallel arrays: position n shows titles[n] over descriptions[n] in
 * the platform's two-line row. The count comes from titles alone, so descriptions must be at least
 * as long.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The settings rows: a title over its description, one row per title.
 */
public final class SettingsAdapter extends BaseAdapter {
    private Activity activity;
    private String[] titles;
    private String[] descriptions;

    public SettingsAdapter(Activity activity, String[] titles, String[] descriptions) {
        this.activity = activity;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the arrays are unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are overwritten below, so nothing from its
        // last position remains.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(titles[position]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(descriptions[position]);
        return view;
    }
}
