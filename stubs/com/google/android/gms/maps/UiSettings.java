// Stand-in for Google Maps' UiSettings (Play services): keeps the switches as plain values.
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class UiSettings {
	/** The settings' delegate. */
	public final Delegate a = new Delegate();

	public static final class Delegate {
		public boolean zoomControlsEnabled = true;
		public boolean myLocationButtonEnabled = true;

		/** setZoomControlsEnabled */
		public void a(boolean enabled) throws RemoteException {
			this.zoomControlsEnabled = enabled;
		}

		/** setMyLocationButtonEnabled */
		public void c(boolean enabled) throws RemoteException {
			this.myLocationButtonEnabled = enabled;
		}
	}
}
