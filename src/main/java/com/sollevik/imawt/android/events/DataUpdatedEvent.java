package com.sollevik.imawt.android.events;

import java.util.Date;

/**
 * Posted when the traffic events have been updated; carries the update time.
 */
public class DataUpdatedEvent {
	private final Date value;

	public DataUpdatedEvent(final Date value) {
		this.value = value;
	}

	/**
	 * Returns the Date passed in, not a copy, so later changes to it show here.
	 */
	public Date getData() {
		return this.value;
	}
}
