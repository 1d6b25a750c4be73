/*
 * Forwards change and invalidation signals from one section's adapter to the whole
 * SeparatedListAdapter, so lists bound to the combined adapter re-read counts and positions
 * whenever any section changes.
 */
package com.sollevik.imawt.android.lib;

import android.database.DataSetObserver;

public final class SeparatedAdapterObserver extends DataSetObserver {
    final SeparatedListAdapter adapter;

    public SeparatedAdapterObserver(SeparatedListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onChanged() {
        this.adapter.notifyDataSetChanged();
    }

    public final void onInvalidated() {
        this.adapter.notifyDataSetInvalidated();
    }
}
