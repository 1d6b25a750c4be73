package com.sollevik.imawt.android.events;

/**
 * Posted when a load fails; carries the error text shown to the user and the cause.
 */
public class ErrorEvent {
	private final String message;
	public final Throwable throwable;

	public ErrorEvent(final String message, final Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
	}

	/**
	 * Returns only the error text; the cause is read from the public throwable field.
	 */
	public String getData() {
		return this.message;
	}
}
