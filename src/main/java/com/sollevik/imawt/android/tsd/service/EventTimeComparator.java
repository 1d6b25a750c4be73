/*
 * Orders road events by timestamp for the loader service; if either event has no timestamp, the
 * pair compares as equal.
 */
package com.sollevik.imawt.android.tsd.service;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;

import java.util.Comparator;

final class EventTimeComparator implements Comparator {
	
	final EventsLoaderService service;

    EventTimeComparator(EventsLoaderService service)
    {
       this.service = service;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Both arguments must be RoadEvent instances, or the casts throw ClassCastException.
        RoadEvent firstEvent = (RoadEvent)first;
        RoadEvent secondEvent = (RoadEvent)second;
        if(firstEvent.timestamp != null && secondEvent.timestamp != null)
            return firstEvent.timestamp.compareTo(secondEvent.timestamp);
        else
            return 0;
    }
}
