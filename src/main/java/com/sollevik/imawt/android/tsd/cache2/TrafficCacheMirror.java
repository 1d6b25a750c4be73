package com.sollevik.imawt.android.tsd.cache2;

import android.content.Context;

import com.sollevik.track.types.LocationRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Copies the road events of TrafficEventsCollection into the GMap-side TrafficCache, as
 * TrafficEvents with TrafficLocations, so GMapActivity shows what the loader received.
 */
public final class TrafficCacheMirror {

    private TrafficCacheMirror() {
    }

    /**
     * Replaces the cache's events with copies of the given road events; affected locations index
     * the events by location id in messages, as locationEvents does for the road events.
     */
    public static void update(Context context, Collection roadEvents) {
        TrafficCache cache = TrafficCache.getInstance(context);
        // Built fresh and assigned to the cache only after the loop, so code holding the lock
        // never sees a half-filled state.
        TrafficState state = new TrafficState();
        synchronized (cache.lock) {
            // Cleared under the lock before refilling, so the cache holds only this update's
            // events.
            cache.events.clear();
            cache.messages.clear();
            // Loops over a snapshot, so the loop itself does not iterate roadEvents.
            for (Object each : new ArrayList(roadEvents)) {
                RoadEvent roadEvent = (RoadEvent) each;
                TrafficEvent event = new TrafficEvent();
                event.title = roadEvent.title;
                event.category = roadEvent.eventType;
                event.startDate = roadEvent.timestamp;
                // beginDate is the road events' expiry date, which the cache's ExpiryTask reads from endDate
                event.endDate = roadEvent.beginDate;
                event.numericCode = roadEvent.numericCode;
                event.color = roadEvent.color;
                event.items = roadEvent.allLocations;
                event.locations = new ArrayList();
                for (Object item : roadEvent.locations) {
                    TrafficItem trafficItem = (TrafficItem) item;
                    TrafficLocation location = new TrafficLocation();
                    location.latitude = trafficItem.latitude;
                    location.longitude = trafficItem.longitude;
                    location.locationKind = trafficItem.locationKind;
                    location.event = event;
                    event.locations.add(location);
                    if (trafficItem.locationKind == LocationRole.AFFECTED_LOCATION) {
                        // The list for a location id is made on first use; every later event at
                        // that id is appended to it.
                        if (!cache.messages.containsKey(trafficItem.locationId)) {
                            cache.messages.put(trafficItem.locationId, new ArrayList());
                        }
                        ((List) cache.messages.get(trafficItem.locationId)).add(event);
                    }
                }
                // Keyed by title: a later event with the same title replaces the earlier one here,
                // but both stay in messages and both titles go into added.
                cache.events.put(event.title, event);
                state.added.add(event.title);
            }
            state.setState(CollectionState.LOADED);
            cache.state = state;
        }
    }
}
