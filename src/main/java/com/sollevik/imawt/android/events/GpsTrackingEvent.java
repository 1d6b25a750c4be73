package com.sollevik.imawt.android.events;


/**
 * Posted when the GPS tracking preference changes; the value is a Boolean.
 */
public class GpsTrackingEvent {
	private final Object value;

	public GpsTrackingEvent(final Object value) {
		this.value = value;
	}

	/**
	 * Typed as Object; receivers cast it themselves, and nothing here checks the type.
	 */
	public Object getValue() {
		return this.value;
	}
}
