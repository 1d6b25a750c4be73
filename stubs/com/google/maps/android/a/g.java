// Stand-in for android-maps-utils' ClusterManager.OnClusterItemClickListener (shortened name a.g).
package com.google.maps.android.a;

import com.google.maps.android.clustering.ClusterItem;

public interface g {
	/** onClusterItemClick: true when the click was handled. */
	boolean a(ClusterItem item);
}
