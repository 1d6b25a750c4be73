// Stand-in for Google Maps' GoogleMap.OnCameraChangeListener (Play services, shortened name h).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface h {
	/** onCameraChange */
	void a(CameraPosition position);
}
