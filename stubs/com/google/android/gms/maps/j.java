// Stand-in for Google Maps' GoogleMap.OnMapClickListener (Play services, shortened name j).
package com.google.android.gms.maps;

public interface j {
	/** onMapClick */
	void g();
}
