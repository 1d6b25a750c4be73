package com.sollevik.imawt.android.tsd.service;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;

import java.util.Comparator;

/**
 * Orders road events by timestamp; when either timestamp is null the pair counts as equal.
 */
final class LocationComparator implements Comparator {
	
	final EventsLoaderService service;

    LocationComparator(EventsLoaderService service)
    {
       this.service = service;
    }

    @Override
    public final int compare(Object obj, Object obj2)
    {
        RoadEvent roadevent = (RoadEvent)obj;
        RoadEvent roadevent1 = (RoadEvent)obj2;
        // Returning 0 for a null timestamp can break transitivity, so sorting lists with missing
        // timestamps may give an uneven order.
        if(roadevent.timestamp != null && roadevent1.timestamp != null)
            return roadevent.timestamp.compareTo(roadevent1.timestamp);
        else
            return 0;
    }
}
