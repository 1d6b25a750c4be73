/*
 * Click listener that does nothing; attaching it makes a view take clicks without any effect.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

final class GMapNoopClickListener
implements View.OnClickListener {
	final GMapActivity activity;

	GMapNoopClickListener(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
	}
}
