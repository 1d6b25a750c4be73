package com.sollevik.imawt.android.tsd.cluster;

/**
 * Told when a cluster marker is tapped; true consumes the tap.
 */
public interface ClusterTapListener {
	/**
	 * False lets onSingleTapConfirmed report the tap as not handled.
	 */
	boolean onClusterTap(ClusterGroup group);
}
