/*
 * Filters the roads list as the user types by passing each text change to the list adapter's
 * filter2 method. The before-change and after-change callbacks do nothing.
 */
package com.sollevik.imawt.android.map;

import android.text.Editable;
import android.text.TextWatcher;

final class RoadsFilterWatcher implements TextWatcher
{
	final RoadsList roadsList;
	RoadsFilterWatcher(RoadsList roadsList) {
		this.roadsList = roadsList;
	}

	@Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
	public final void beforeTextChanged(CharSequence text, int 
		start, int count, int after)
    {
    }

	@Override
    public final void onTextChanged(CharSequence text, int start, 
    		int before, int count)
    {
        // The call is skipped while the list view or its adapter is not set. The adapter must be a
        // SeparatedListAdapter, or the cast throws.
        if(roadsList.listView != null && roadsList.listView.getAdapter() != null)
            ((com.sollevik.imawt.android.lib.SeparatedListAdapter)
            		roadsList.listView.getAdapter()).filter2(text);
    }
}
