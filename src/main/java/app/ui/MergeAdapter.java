/*
 * Presents several list adapters as one list by concatenating their items in order. Each
 * position-based method walks the enabled adapters, subtracting each adapter's count until the
 * position falls inside one, then delegates using the local position. View types are offset per
 * entry so types from different adapters never collide, and sections from SectionIndexer adapters
 * are concatenated in the same way. AdapterDataSetObserver relays child change events to this
 * adapter.
 */
package app.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class MergeAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The entries are ordered, and this order is the order in which items appear in the merged
     * list.
     */
    public AdapterList adapterList;

    public MergeAdapter() {
        this.adapterList = new AdapterList((byte) 0);
    }

    @Override
    public final Object getItem(int position) {
        // Example: with counts 3 and 5, position 4 skips the first adapter (4 ≥ 3), becomes 1, and
        // returns the second adapter's item 1; a position past the end returns null.
        Iterator it = this.adapterList.getActiveAdapters().iterator();
        while (it.hasNext()) {
            ListAdapter adapter = (ListAdapter) it.next();
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItem(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public final int getCount() {
        Iterator it = this.adapterList.getActiveAdapters().iterator();
        int count = 0;
        while (it.hasNext()) {
            count += ((ListAdapter) it.next()).getCount();
        }
        return count;
    }

    @Override
    public final int getViewTypeCount() {
        int viewTypeCount = 0;
        // Counts the types of every entry, disabled ones too, to match the offsets getItemViewType
        // adds; the result is at least 1, as a list view requires.
        for (AdapterEntry entry : this.adapterList.adapters) {
            viewTypeCount = entry.adapter.getViewTypeCount() + viewTypeCount;
        }
        return Math.max(viewTypeCount, 1);
    }

    @Override
    public final int getItemViewType(int position) {
        int viewType = -1;
        int typeBase = 0;
        // typeBase also advances for disabled entries, so each entry owns a fixed type range.
        // Example: with A having 2 types and B having 3, B's type 1 becomes 2 + 1 = 3. A position
        // past the end yields -1.
        for (AdapterEntry entry : this.adapterList.adapters) {
            if (entry.enabled) {
                int size = entry.adapter.getCount();
                if (position < size) {
                    viewType = typeBase + entry.adapter.getItemViewType(position);
                    break;
                } else {
                    position -= size;
                }
            }
            typeBase += entry.adapter.getViewTypeCount();
        }
        return viewType;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the list view ask isEnabled for each position.
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // A position past the end reports false.
        for (ListAdapter adapter : (ArrayList<ListAdapter>) this.adapterList.getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed straight to the owning adapter; the offset view types keep the
        // list from handing one adapter's view to another.
        Iterator it = this.adapterList.getActiveAdapters().iterator();
        while (it.hasNext()) {
            ListAdapter adapter = (ListAdapter) it.next();
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        for (ListAdapter adapter : (ArrayList<ListAdapter>) this.adapterList.getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItemId(position);
            }
            position -= size;
        }
        // A position past the end gets -1.
        return -1;
    }

    @Override
    public final int getPositionForSection(int section) {
        // Sections are numbered across indexer adapters in order, while offset counts the items of
        // every active adapter. Example: if A indexes 2 sections over 10 items and B indexes 3,
        // section 3 becomes B's section 1 plus offset 10. An unknown section gives 0.
        int offset = 0;
        for (ListAdapter adapter : (ArrayList<ListAdapter>) this.adapterList.getActiveAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] objects = ((SectionIndexer) adapter).getSections();
                int length = objects == null ? 0 : objects.length;
                if (section < length) {
                    return ((SectionIndexer) adapter).getPositionForSection(section) + offset;
                } else if (objects != null) {
                    section -= length;
                }
            }
            offset += adapter.getCount();
        }
        return 0;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // number counts the sections of earlier indexer adapters, so the result is a global
        // section index; a position in a non-indexer adapter, or past the end, gives 0.
        int number = 0;
        for (ListAdapter adapter : (ArrayList<ListAdapter>) this.adapterList.getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size) {
                if (adapter instanceof SectionIndexer) {
                    return ((SectionIndexer) adapter).getSectionForPosition(position) + number;
                }
                return 0;
            } else {
                if (adapter instanceof SectionIndexer) {
                    Object[] objects = ((SectionIndexer) adapter).getSections();
                    if (objects != null) {
                        number += objects.length;
                    }
                }
                position -= size;
            }
        }
        return 0;
    }

    @Override
    public final Object[] getSections() {
        ArrayList sections = new ArrayList();
        for (ListAdapter adapter : (ArrayList<ListAdapter>) this.adapterList.getActiveAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] objs = ((SectionIndexer) adapter).getSections();
                if (objs != null) {
                    Collections.addAll(sections, objs);
                }
            }
        }
        // With no sections, an empty String array is returned instead of an empty Object array.
        if (sections.size() == 0) {
            return new String[0];
        }
        return sections.toArray(new Object[0]);
    }

    /**
     * Pairs an adapter with its enabled flag; only enabled entries take part in position mapping,
     * though every entry counts toward view types.
     */
    public static final class AdapterEntry {
        boolean enabled;
        BaseAdapter adapter;

        public AdapterEntry(BaseAdapter adapter) {
            this.enabled = true;
            this.adapter = adapter;
            this.enabled = true;
        }
    }

    /**
     * Relays a child adapter's changes and invalidations to this merge adapter's own observers.
     */
    public final class AdapterDataSetObserver extends DataSetObserver {
        private MergeAdapter mergeAdapter;

        private AdapterDataSetObserver() {
            this.mergeAdapter = MergeAdapter.this;
        }

        public AdapterDataSetObserver(byte b) {
            this();
        }

        @Override
        public final void onChanged() {
            this.mergeAdapter.notifyDataSetChanged();
        }

        @Override
        public final void onInvalidated() {
            this.mergeAdapter.notifyDataSetInvalidated();
        }
    }

    public static final class AdapterList {
        public ArrayList<AdapterEntry> adapters;
        private ArrayList<ListAdapter> activeAdapters;

        private AdapterList() {
            this.adapters = new ArrayList();
            this.activeAdapters = null;
        }

        AdapterList(byte b) {
            this();
        }

        // Lazily collects the adapters of enabled entries
        final ArrayList getActiveAdapters() {
            // The list is built on the first call and then returned unchanged, so it reflects
            // entries and enabled flags as they were at that first call.
            if (this.activeAdapters == null) {
                this.activeAdapters = new ArrayList();
                Iterator it = this.adapters.iterator();
                while (it.hasNext()) {
                    AdapterEntry entry = (AdapterEntry) it.next();
                    if (entry.enabled) {
                        this.activeAdapters.add(entry.adapter);
                    }
                }
            }
            return this.activeAdapters;
        }
    }
}
