// Stand-in for Google Maps' GoogleMap.OnMyLocationChangeListener (Play services, shortened name l).
package com.google.android.gms.maps;

import android.location.Location;

public interface l {
	/** onMyLocationChange */
	void a(Location location);
}
