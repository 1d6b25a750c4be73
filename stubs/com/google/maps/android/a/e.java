// Stand-in for android-maps-utils' ClusterManager.OnClusterClickListener (shortened name a.e).
package com.google.maps.android.a;

import com.google.maps.android.clustering.Cluster;

public interface e {
	/** onClusterClick: true when the click was handled. */
	boolean a(Cluster cluster);
}
