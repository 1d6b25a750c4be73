package com.sollevik.imawt.android.map;

import android.content.Intent;
import android.view.View;

import com.sollevik.imawt.android.tsd.service.EventsLoaderService;

/**
 * Shows the reload message with value 0, then asks EventsLoaderService to reload events with a
 * PERIOD_TYPE extra of 1.
 */
final class ClusterReloadClickListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster cluster;

	ClusterReloadClickListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	@Override
    public final void onClick(View v) {
        OsmMapActivityOsmCluster.showToast(cluster, cluster.getString(R.string.reload), 0);
        Intent intent = new Intent(cluster, EventsLoaderService.class);
        intent.putExtra("PERIOD_TYPE", 1);
        cluster.startService(intent);
    }
}
