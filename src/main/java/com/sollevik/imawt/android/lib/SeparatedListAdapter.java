/*
 * Combines several named adapters into one list, showing each section as a header row followed by
 * its own rows. Sections keep insertion order in a LinkedHashMap, and header texts sit in
 * headerAdapter in the same order, so the n-th map entry's header is headerAdapter item n. Every
 * position lookup walks the sections in that order, subtracting each section's span of count + 1
 * until the position falls inside one.
 */
package com.sollevik.imawt.android.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.sollevik.imawt.android.map.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SeparatedListAdapter extends BaseAdapter {
    public final Map<String, Adapter> sections = new LinkedHashMap();
    public final ArrayAdapter<String> headerAdapter;

    public SeparatedListAdapter(Context context) {
        this.headerAdapter = new ArrayAdapter<>(context, R.layout.list_header);
    }

    /**
     * Adds a section after the others, its header text going into headerAdapter at the same index.
     * Changes in the section's data are passed on to this adapter.
     */
    public final void addSection(String section, Adapter adapter) {
        this.headerAdapter.add(section);
        // Putting a name that is already present replaces that section's adapter and keeps its
        // place in the map, while headerAdapter gains a second entry for it.
        this.sections.put(section, adapter);
        adapter.registerDataSetObserver(new SeparatedAdapterObserver(this));
    }

    /**
     * With sections A (2 rows) and B (3 rows), positions run 0 = header A, 1-2 = A rows, 3 =
     * header B, 4-6 = B rows; getItem(4) passes A (span 3, position becomes 1) and returns
     * B.getItem(0). Header positions return the section name, and positions past the end return
     * null.
     */
    public final Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return section;
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    public final int getCount() {
        int total = 0;
        for (Adapter adapter : this.sections.values()) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    /**
     * One shared type for all headers plus each section's own types; for example, A with 1 type
     * and B with 2 gives 4.
     */
    public final int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : this.sections.values()) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    /**
     * Headers are type 0, and section rows are offset by 1 plus the type counts of earlier
     * sections, so in the example above A's rows get type 1 and B's rows get types 2 and 3. A
     * position past the end returns -1.
     */
    public final int getItemViewType(int position) {
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return 0;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    /**
     * Only header rows (type 0) are disabled and cannot be clicked; the -1 returned for an
     * out-of-range position counts as enabled.
     */
    public final boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = this.sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // sectionnum counts the sections passed so far, which matches the header's index
                // in headerAdapter because addSection adds to both in the same order.
                return this.headerAdapter.getView(sectionnum, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionnum++;
        }
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Every section adapter must be an ArrayAdapter here, or the cast throws ClassCastException.
     * ArrayAdapter filters asynchronously, and the results reach this adapter through the
     * observers registered in addSection.
     */
    public final void filter2(CharSequence search) {
        ImaLog.debug("SeparatedListAdapter", "start filter");
        for (Object section : this.sections.keySet()) {
            ImaLog.debug("SeparatedListAdapter", "filtering for " + section + " search string:" + search);
            ArrayAdapter adapter = (ArrayAdapter) this.sections.get(section);
            adapter.getFilter().filter(search);
        }
    }

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }
}
