// Stand-in for android-maps-utils' Cluster: items grouped under one position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster {
	/** getPosition */
	LatLng a();

	/** getItems */
	Collection b();
}
