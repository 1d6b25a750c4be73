/*
 * Comparator that orders RoadEvent objects by timestamp, newest first.
 */
package com.sollevik.imawt.android.map;

import java.util.Comparator;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;

final class ClusterNewestFirstComparator implements Comparator {
	final OsmMapActivityOsmCluster activity;
	ClusterNewestFirstComparator(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
    public final int compare(Object first, Object second) {
        RoadEvent firstEvent = (RoadEvent)first;
        RoadEvent secondEvent = (RoadEvent)second;
        // The arguments are swapped to reverse the natural order. If first is later, the result is
        // negative and first sorts earlier.
        return secondEvent.timestamp.compareTo(firstEvent.timestamp);
    }
}
