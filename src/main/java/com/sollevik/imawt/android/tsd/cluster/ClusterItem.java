package com.sollevik.imawt.android.tsd.cluster;

import org.osmdroid.util.GeoPoint;

/**
 * Anything the cluster manager can place on the map; a null point keeps the item off the map.
 */
public interface ClusterItem {
	/**
	 * Called again at each clustering, so the point may change between refreshes.
	 */
	GeoPoint toGeoPoint();
}
