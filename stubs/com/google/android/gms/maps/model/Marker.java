// Stand-in for Google Maps' Marker (Play services): a marker kept by its map as a plain object.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	/** The marker's delegate: its icon. */
	public final Delegate a = new Delegate();
	private final GoogleMap map;
	private final LatLng position;
	public Bitmap icon;
	public boolean visible = true;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.b;
		this.icon = options.e != null ? options.e.a : null;
	}

	/** remove */
	public void a() {
		this.map.markers.remove(this);
	}

	/** setVisible */
	public void a(boolean visible) {
		this.visible = visible;
	}

	/** getPosition */
	public LatLng b() {
		return this.position;
	}

	public final class Delegate {
		/** setIcon */
		public void a(Bitmap icon) throws RemoteException {
			Marker.this.icon = icon;
		}
	}
}
