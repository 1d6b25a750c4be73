package com.sollevik.imawt.android.map;

import android.view.View;

/**
 * Consumes clicks so they do nothing, for example to stop them reaching views behind.
 */
final class ClusterNoopClickListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster cluster;
	ClusterNoopClickListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	@Override
    public final void onClick(View view) {
    	//noop
    }
}
