// Stand-in for Google Maps' SupportMapFragment (Play services): the fragment around the map's view;
// the support FragmentManager stand-in hands it out for the layout's map view.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
	/** A flag its caller sets before asking for the map; the stand-in only keeps it. */
	public boolean K;
	private GoogleMap map;

	/** getMap: the map on this fragment's view, made on first asking. */
	public final GoogleMap b() {
		if (this.map == null && this.Q != null) {
			this.map = new GoogleMap(this.Q);
		}
		return this.map;
	}
}
