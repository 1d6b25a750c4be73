package com.sollevik.imawt.android.events;


/**
 * Posted when the keep-screen-on preference changes.
 */
public class ScreenOnEvent {
	private final boolean value;

	public ScreenOnEvent(final boolean value) {
		this.value = value;
	}

	/**
	 * True when the screen should stay on; fixed when the event is built.
	 */
	public boolean isOn() {
		return this.value;
	}
}
