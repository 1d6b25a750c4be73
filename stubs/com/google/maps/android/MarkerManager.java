// Stand-in for android-maps-utils' MarkerManager: groups the markers it puts on a map into
// collections that are cleared together.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {
	private final GoogleMap map;

	public MarkerManager(GoogleMap map) {
		this.map = map;
	}

	public Collection newCollection() {
		return new Collection();
	}

	public final class Collection {
		private final List<Marker> markers = new ArrayList<Marker>();

		public Marker addMarker(MarkerOptions options) {
			Marker marker = map.addMarker(options);
			this.markers.add(marker);
			return marker;
		}

		/** clear: takes the collection's markers off the map. */
		public void a() {
			for (Marker marker : this.markers) {
				marker.a();
			}
			this.markers.clear();
		}
	}
}
