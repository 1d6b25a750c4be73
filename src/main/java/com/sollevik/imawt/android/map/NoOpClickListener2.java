package com.sollevik.imawt.android.map;

import android.view.View;

/**
 * Consumes clicks so they reach nothing underneath.
 */
final class NoOpClickListener2
implements View.OnClickListener {
	final GMapActivity activity;

	NoOpClickListener2(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
	}
}
