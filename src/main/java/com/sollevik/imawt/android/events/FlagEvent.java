package com.sollevik.imawt.android.events;


/**
 * Posted when the user notification preference changes; the value is a Boolean.
 */
public class FlagEvent {
	private final Object value;

	public FlagEvent(final Object value) {
		this.value = value;
	}

	/**
	 * Typed as Object; receivers cast it themselves, and nothing here checks the type.
	 */
	public Object getValue() {
		return this.value;
	}
}
