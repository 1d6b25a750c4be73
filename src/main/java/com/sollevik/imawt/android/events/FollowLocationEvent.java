package com.sollevik.imawt.android.events;


/**
 * Posted when following the device location is switched on or off; the value is a Boolean.
 */
public class FollowLocationEvent {
	private final Object value;

	public FollowLocationEvent(final Object value) {
		this.value = value;
	}

	/**
	 * Typed as Object; receivers cast it themselves, and nothing here checks the type.
	 */
	public Object getValue() {
		return this.value;
	}
}
