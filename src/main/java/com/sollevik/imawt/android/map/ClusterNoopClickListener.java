/*
 * Click listener for the cluster map whose onClick does nothing, so a view given it reacts to
 * clicks without effect.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

final class ClusterNoopClickListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster activity;
	ClusterNoopClickListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View view) {
    	//noop
    }
}
