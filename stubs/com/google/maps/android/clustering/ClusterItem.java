// Stand-in for android-maps-utils' ClusterItem: something with a position that can be clustered.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	/** getPosition */
	LatLng a();
}
