/*
 * Orders traffic events newest first by comparing start dates in reverse, so an event starting at
 * 10:00 sorts before one starting at 09:00; a null startDate throws.
 */
package com.sollevik.imawt.android.map;

import com.sollevik.imawt.android.tsd.cache2.TrafficEvent;

import java.util.Comparator;

final class EventDateComparator
		implements Comparator<TrafficEvent> {
	final GMapActivity activity;

	EventDateComparator(GMapActivity activity) {
		this.activity = activity;
	}

	public final int compare(TrafficEvent lhs, TrafficEvent rhs) {
		return rhs.startDate.compareTo(lhs.startDate);
	}
}
