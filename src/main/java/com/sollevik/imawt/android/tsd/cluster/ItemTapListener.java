package com.sollevik.imawt.android.tsd.cluster;

/**
 * Told when the marker of a single item is tapped; true consumes the tap.
 */
public interface ItemTapListener {
	/**
	 * False lets onSingleTapConfirmed report the tap as not handled.
	 */
	boolean onClusterItemTap(ClusterItem item);
}
