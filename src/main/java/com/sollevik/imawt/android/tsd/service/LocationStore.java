package com.sollevik.imawt.android.tsd.service;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.track.session.Batch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Batch of road events keyed by title; a later event with the same title replaces the earlier one.
 */
public final class LocationStore extends Batch
{

    protected Map locations;

    public LocationStore()
    {
        locations = new HashMap();
    }

    @Override
    public final List getEntries()
    {
        // Returns a copy, so callers may change the list without touching the store; the order is
        // not defined.
        return new ArrayList(locations.values());
    }

    @Override
    public final void clear()
    {
        locations.clear();
    }

    public final void addLocation(RoadEvent event)
    {
        // Events without a title are silently dropped.
        if(event.title != null)
            locations.put(event.title, event);
    }

    public final boolean containsLocation(String s)
    {
        return locations.containsKey(s);
    }
}
