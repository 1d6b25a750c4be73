package com.sollevik.imawt.android.events;

import java.util.Date;

/**
 * Posted when an update of the traffic events starts changing the collection.
 */
public class EventsChangedEvent {
	private final Date value;

	public EventsChangedEvent(final Date value) {
		this.value = value;
	}

	/**
	 * Returns the Date passed in, not a copy, so later changes to it show here.
	 */
	public Date getData() {
		return this.value;
	}
}
