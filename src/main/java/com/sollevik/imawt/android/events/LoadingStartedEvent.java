package com.sollevik.imawt.android.events;

import java.util.Date;

/**
 * Posted when a load of the traffic events from the server starts.
 */
public class LoadingStartedEvent {
	private final Date value;

	public LoadingStartedEvent(final Date value) {
		this.value = value;
	}

	/**
	 * Returns the Date passed in, not a copy, so later changes to it show here.
	 */
	public Date getData() {
		return this.value;
	}
}
