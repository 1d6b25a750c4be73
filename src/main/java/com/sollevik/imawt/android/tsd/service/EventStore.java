/*
 * Keeps road events in a map keyed by title, so an event with a title already stored replaces the
 * earlier one, and returns them as a new list for the Batch entry methods.
 */
package com.sollevik.imawt.android.tsd.service;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.track.session.Batch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventStore extends Batch
{

    protected Map events;

    public EventStore()
    {
        events = new HashMap();
    }

    @Override
    public final List getEntries()
    {
        return new ArrayList(events.values());
    }

    @Override
    public final void clear()
    {
        events.clear();
    }

    public final void addEvent(RoadEvent event)
    {
        // Events without a title are dropped, since the title is the map key.
        if(event.title != null)
            events.put(event.title, event);
    }

    public final boolean containsTitle(String title)
    {
        return events.containsKey(title);
    }
}
