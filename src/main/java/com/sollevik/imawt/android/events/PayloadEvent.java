package com.sollevik.imawt.android.events;


/**
 * Carries a server message to be shown to the user.
 */
public class PayloadEvent {
	private final Object value;

	public PayloadEvent(final Object value) {
		this.value = value;
	}

	/**
	 * Typed as Object; nothing here checks what kind of message it holds.
	 */
	public Object getValue() {
		return this.value;
	}
}
