package com.sollevik.imawt.android.map;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the road list as the user types, on each change.
 */
final class RoadsFilterWatcher implements TextWatcher
{
	final RoadsList list;
	RoadsFilterWatcher(RoadsList list1) {
		list = list1;
	}

	@Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
	public final void beforeTextChanged(CharSequence charsequence, int 
		i1, int j1, int k1)
    {
    }

	@Override
    public final void onTextChanged(CharSequence charsequence, int i1, 
    		int j1, int k1)
    {
        // Before the list and its adapter exist, typing does nothing; the adapter must be a
        // SeparatedListAdapter or the cast fails.
        if(list.listView != null && list.listView.getAdapter() != null)
            ((com.sollevik.imawt.android.lib.SeparatedListAdapter)
            		list.listView.getAdapter()).filter2(charsequence);
    }
}
