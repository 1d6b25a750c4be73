// Stand-in for Google Play services' LocationRequest: the priority and intervals of location updates.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int priority;
	private long fastestInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/** LocationManager is asked for fixes at the fastest interval, so this one is not kept. */
	public LocationRequest setInterval(long millis) {
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		this.fastestInterval = millis;
		return this;
	}

	public int getPriority() {
		return priority;
	}

	public long getFastestInterval() {
		return fastestInterval;
	}
}
