/*
 * Click listener for the main map whose onClick does nothing, so a view given it reacts to clicks
 * without effect.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	final OsmMapActivity activity;
	NoopClickListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View view) {
    	//noop
    }
}
