/*
 * Process-wide in-memory store of road events keyed by title, with an index from affected location
 * id to the events at that location. update applies an EventStore either as a full replacement or
 * as incremental changes. Each event's location and phrase details are filled from registered
 * caches, or from SQLite tables when a cache is missing. While update runs, the state is LOADING,
 * and readers return empty results or skip; at the end the state is LOADED and bus events are
 * posted. A daemon timer started by the constructor runs ExpiredEventsCleaner, which shares the
 * events map as its lock.
 */
package com.sollevik.imawt.android.tsd.cache2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.events.EventsChangedEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.map.R;
import com.sollevik.imawt.android.tsd.cache.CacheRegistry;
import com.sollevik.imawt.android.tsd.cache.DatabaseHelper;
import com.sollevik.imawt.android.tsd.cache.LocationCache;
import com.sollevik.imawt.android.tsd.cache.PhraseCache;
import com.sollevik.imawt.android.tsd.service.EventStore;
import com.sollevik.imawt.android.tsd.util.AppUtils;
import com.sollevik.track.session.UploadType;
import com.sollevik.track.types.LocationRole;
import com.sollevik.track.types.Priority;
import com.sollevik.track.types.TrackingEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class TrafficEventsCollection {

    /**
     * Created by the first getInstance call; a Context passed to later calls is not used.
     */
    private static TrafficEventsCollection instance; // singleton

    /**
     * Reset at the start of each update; a full update skips entries whose begin date is before
     * it.
     */
    private Date lastUpdate = new Date();
    /**
     * Replaced by a new object on each update and read by ExpiredEventsCleaner.
     */
    TrafficState status;
    private SQLiteDatabase database;
    private Date responseDate;
    /**
     * During a full update, holds the begin date of the entry being checked.
     */
    private Date expirationDate;
    // the events map, which its synchronized wrapper locks for each write
    Object lock;

    // event collection, key is event title
    public Map events = Collections.synchronizedMap(new HashMap());

    // events by affected location id
    public Map locationEvents = Collections.synchronizedMap(new HashMap());

    /**
     * Its context is also handed to TrafficCacheMirror at the end of update.
     */
    public DatabaseHelper dh;
    private Timer timer;

    /**
     * Timer(true) runs on a daemon thread. The first cleanup runs at once and then repeats with
     * the period, in milliseconds, from the expires_timer_period resource.
     */
    private TrafficEventsCollection(Context ctx) {
        dh = new DatabaseHelper(ctx);
        this.status = new TrafficState();
        // A synchronizedMap created without an explicit mutex locks on itself. Synchronizing on
        // lock therefore blocks the same monitor that each map call uses, which makes the
        // iterations in this class and in the cleaner exclusive with puts and removes.
        this.lock = events;
        this.timer = new Timer(true);
        this.timer.schedule(new ExpiredEventsCleaner(this), new Date(), ctx
                .getResources().getInteger(R.integer.expires_timer_period));
    }

    public static TrafficEventsCollection getInstance(Context ctx) {
        if (instance == null) {
            instance = new TrafficEventsCollection(ctx);
        }
        return instance;
    }

    /**
     * Returns a new list each time, so callers can keep it across updates; it is empty while
     * loading.
     */
    public final List getEvents() {
        if (status.state == CollectionState.LOADING) {
            return new ArrayList();
        }
        return new ArrayList(events.values());
    }

    /**
     * Applies one EventStore. Readers see LOADING until the mirror has been written, then receive
     * the new TrafficState and a DataUpdatedEvent.
     */
    public final void update(EventStore eventStore) {
        lastUpdate = new Date();
        // EventsChangedEvent is posted before any change is made, while DataUpdatedEvent follows
        // after.
        EventBus.getDefault().post(new EventsChangedEvent(new Date()));

        // A fresh TrafficState per update, so its added, updated and removed lists hold only this
        // update's titles.
        this.status = new TrafficState();
        this.status.setState(CollectionState.LOADING);

        this.database = dh.getReadableDatabase();
        responseDate = eventStore.timestamp;
        Iterator it;
        // Full update: the store is the complete set of events, so the maps are rebuilt from its
        // entries.
        if (eventStore.type == UploadType.FULL) {
            // The synchronized block is the body of the if, so the lock is taken only when the map
            // is not empty.
            if (events.size() > 0) synchronized (lock) {
                it = events.values().iterator();
                while (it.hasNext()) {
                    if (eventStore
                            .containsTitle(((RoadEvent) it.next()).title)) {
                        it.remove();
                    }
                }
            }
            // The maps are cleared whatever the loop above removed, so a full update always starts
            // from an empty collection and location index.
            events.clear();
            locationEvents.clear();

            ImaLog.INSTANCE.debug("TrafficEventsCollection",
                    (new StringBuilder())
                            .append("events num pre full update ")
                            .append(events.size()).toString());
            expirationDate = null;
            RoadEvent roadEvent;
            for (it = eventStore.getEntries().iterator(); it.hasNext();) {
                roadEvent = (RoadEvent) it.next();
                expirationDate = roadEvent.beginDate;
                // Example: an update at 10:00 skips an entry whose begin date is 09:30, but an
                // entry with an empty date is kept.
                if (!AppUtils.isEmptyDate(expirationDate)
                        && lastUpdate.after(expirationDate)) {
                    ImaLog.INSTANCE.debug("TrafficEventsCollection",
                            (new StringBuilder())
                                    .append("event ")
                                    .append(roadEvent.title)
                                    .append(" expired. exp date = ")
                                    .append(
                                            expirationDate).toString());
                    continue;
                }
                // The maps were just cleared, so a match here comes from an earlier entry with the
                // same title in this store. An identical later entry is skipped, and a different
                // one replaces it.
                if (events.get(roadEvent.title) != null
                        && ((RoadEvent) events.get(roadEvent.title))
                        .isSameAs(roadEvent)) {
                    continue;
                }
                // loadEventDetails may already have indexed the event's affected locations before
                // rejecting it on a phrase code, so a rejected event is taken out of the location
                // lists again.
                if (loadEventDetails(roadEvent, database)) {
                    events.put(roadEvent.title, roadEvent);
                } else {
                    removeEventFromLocations(roadEvent);
                }
            }

            ImaLog.INSTANCE.debug("TrafficEventsCollection",
                    (new StringBuilder())
                            .append("events num after full update ")
                            .append(events.size())
                            .append(" tsdResponse num after full update ")
                            .append(eventStore.getEntries().size())
                            .toString());
        } else {
            // Incremental update: each entry adds, replaces or removes a single event by title.
            for (Iterator it1 = eventStore.getEntries().iterator(); it1
                    .hasNext();) {
                RoadEvent roadevent = (RoadEvent) it1.next();
                if (loadEventDetails(roadevent, database)) {
                    TrafficState state = this.status;
                    try {
                        RoadEvent existing = (RoadEvent) events.get(roadevent.title);
                        // the event this one replaces or removes leaves the location index
                        removeEventFromLocations(existing);
                        // With an existing title, any category other than UPDATE removes it.
                        // UPDATE stores the event and records it as updated or added. A non-UPDATE
                        // entry for an unknown title changes nothing.
                        if (existing != null && TrackingEvent.UPDATE != roadevent.category) {
                            events.remove(roadevent.title);
                            state.removed.add(roadevent.title);
                        } else if (TrackingEvent.UPDATE == roadevent.category) {
                            events.put(roadevent.title, roadevent);
                            if (existing != null) {
                                state.updated.add(roadevent.title);
                            } else {
                                state.added.add(roadevent.title);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one entry is logged, and the loop goes on with the next
                        // entry.
                        ImaLog.INSTANCE.debug("TrafficEventsCollection",
                                "error updating traffic events storage", e);
                    }
                } else {
                    removeEventFromLocations(roadevent);
                }
            }

        }
        // The mirror receives the map's live values view after all changes are applied.
        TrafficCacheMirror.update(dh.context, events.values());
        this.status.setState(CollectionState.LOADED);
        // The TrafficState itself is posted, so subscribers can read this update's added, updated
        // and removed titles.
        EventBus.getDefault().post(status);
        EventBus.getDefault().post(new DataUpdatedEvent(new Date()));
    }

    // load the other details (not from TSD response, but from local database)
    private boolean loadEventDetails(RoadEvent rowEvent, SQLiteDatabase dbh) {
        // Returns true at once for CANCEL and END, without touching locations. Otherwise it
        // returns true only when there are no pending phrases, or when every pending phrase code
        // resolves. Any exception leaves it false.
        boolean loaded = false;
        if (TrackingEvent.CANCEL == rowEvent.category
                || TrackingEvent.END == rowEvent.category) {
            loaded = true;
        } else {
            ArrayList locations = null;
            LocationCache locationCache = null;
            PhraseCache phraseCache = null;
            // A cache that cannot be obtained or opened stays null, and each lookup then queries
            // the database directly.
            try {
                try {
                    locationCache = (LocationCache) CacheRegistry
                            .get(TrafficItem.class.getName());
                    locationCache.open();
                } catch (Exception e) {
                    ImaLog.INSTANCE.debug("TrafficEventsCollection",
                            "can't obtain EventLocation cache", e);
                }

                try {
                    phraseCache = (PhraseCache) CacheRegistry.get(TrafficRecord.class
                            .getName());
                    phraseCache.open();
                } catch (Exception e) {
                    ImaLog.INSTANCE.debug("TrafficEventsCollection",
                            "can't obtain EventPhrase cache", e);
                }
                if (rowEvent.locations != null) {
                    // The copy holds the same TrafficItem objects, so the fields set below change
                    // the event's own items.
                    locations = new ArrayList(rowEvent.locations);
                } else {
                    ImaLog.INSTANCE.debug("Traffic event collection",
                            "No location list in the event");
                }
                if (locations != null) {
                    Iterator iterator = locations.iterator();
                    while (iterator.hasNext()) {
                        TrafficItem trafficItem = (TrafficItem) iterator
                                .next();
                        TrafficItem cachedItem;
                        if (locationCache != null) {
                            cachedItem = (TrafficItem) locationCache
                                    .get(Integer
                                            .valueOf(trafficItem.locationId));
                        } else {
                            cachedItem = loadLocation(
                                    trafficItem.locationId, dbh);
                        }
                        // An unknown location keeps its coordinates, takes the event's region as
                        // subtitle and gets severity 10.
                        if (cachedItem == null) {
                            trafficItem.event = rowEvent;
                            trafficItem.subtitle = rowEvent.region;
                            trafficItem.severity = 10;
                        } else {
                            trafficItem.event = rowEvent;
                            trafficItem.subtitle = cachedItem.subtitle;
                            trafficItem.category = cachedItem.category;
                            trafficItem.title = cachedItem.title;
                            trafficItem.latitude = cachedItem.latitude;
                            trafficItem.longitude = cachedItem.longitude;
                            trafficItem.severity = cachedItem.severity;
                            trafficItem.minZoom = cachedItem.minZoom;
                            trafficItem.maxZoom = cachedItem.maxZoom;
                        }
                        // Only affected locations enter the location index; start and end
                        // locations are filled but not indexed.
                        if (LocationRole.AFFECTED_LOCATION == trafficItem.locationKind) {
                            addEventToLocation(
                                    Integer.valueOf(trafficItem.locationId),
                                    rowEvent);
                        }
                    }

                }
                if (rowEvent.pendingLocations != null
                        && rowEvent.pendingLocations.size() > 0) {
                    Iterator iterator1 = rowEvent.pendingLocations
                            .iterator();
                    TrafficRecord trafficRecord;
                    TrafficRecord cachedRecord;
                    // Stops at the first unknown code with loaded false, so one bad phrase rejects
                    // the whole event. Records before it have already been filled in place.
                    do {
                        // Reaching the end means every pending code resolved, which is the only
                        // path in this branch that sets loaded true.
                        if (!iterator1.hasNext()) {
                            loaded = true;
                            break;
                        }
                        trafficRecord = (TrafficRecord) iterator1.next();
                        String code = trafficRecord.code;
                        if (phraseCache != null) {
                            cachedRecord = (TrafficRecord) phraseCache
                                    .get(code);
                        } else {
                            cachedRecord = loadPhrase(code, dbh);
                        }
                        if (cachedRecord == null) {
                            ImaLog.INSTANCE
                                    .error(
                                            "TrafficEventsCollection",
                                            (new StringBuilder())
                                                    .append("event ")
                                                    .append(
                                                            rowEvent.title)
                                                    .append(
                                                            " is invalid in order to unknown phrase code: ")
                                                    .append(
                                                            code)
                                                    .toString());
                            break;
                        }
                        // Cached values overwrite the record in place, including its code.
                        trafficRecord.count = cachedRecord.count;
                        trafficRecord.code = cachedRecord.code;
                        trafficRecord.detail = cachedRecord.detail;
                        trafficRecord.englishDetail = cachedRecord.englishDetail;
                        trafficRecord.icon = cachedRecord.icon;
                        trafficRecord.parentCode = cachedRecord.parentCode;
                    } while (true);

                } else {
                    // An event without pending phrases is accepted on its locations alone.
                    loaded = true;
                }
            } catch (Exception e) {
                String message = "error loading event " + rowEvent.title + " details";
                Log.d(ImaLog.getTag(),
                        ImaLog.format("TrafficEventsCollection", message), e);
            } finally {
                // Both caches are closed on every path, including after an exception or a rejected
                // phrase.
                if (phraseCache != null) {
                    phraseCache.close();
                }
                if (locationCache != null) {
                    locationCache.close();
                }
            }

        }


        return loaded;
    }


    /**
     * Returns a TrafficItem with name and coordinates for the OID, or null if not found or on
     * error.
     */
    private static TrafficItem loadLocation(int locOid, SQLiteDatabase dbh) {
        // Queries DL_GIS_FEATURE for the OID and reads only NAME, LAT and LNG into a new item. The
        // cursor is closed on each path.
        Cursor cursor = null;
        TrafficItem item;
        try {
            String selection = "OID=" + locOid;
            String[] columns = new String[]{"OID", "NAME", "PARENT_AREA",
                    "PARENT_ROAD", "ROAD_CODE", "LAT", "LNG", "LEVEL", "TYPE"};
            cursor = dbh.query("DL_GIS_FEATURE", columns, selection, null, null, null,
                    null);
            // Only the first row is used if the OID matches several rows.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                item = new TrafficItem();
                item.locationId = locOid;
                item.subtitle = cursor.getString(cursor.getColumnIndex("NAME"));
                item.latitude = cursor
                        .getDouble(cursor.getColumnIndex("LAT"));
                item.longitude = cursor
                        .getDouble(cursor.getColumnIndex("LNG"));
                cursor.close();
                return item;
            } else {
                ImaLog.INSTANCE.debug("TrafficEventsCollection",
                        (new StringBuilder()).append("location ")
                                .append(locOid).append(" not found").toString());
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            ImaLog.INSTANCE.debug(
                    "TrafficEventsCollection",
                    (new StringBuilder()).append("error loading location ")
                            .append(locOid).toString(), e);

            return null;
        }
        return null;

    }

    private static TrafficRecord loadPhrase(String code, SQLiteDatabase db) {
        // Queries DL_TDD_ELEM with the code as a bound argument. It returns a record filled from
        // the first matching row, or null when there is no row or the query fails.
        Cursor cursor = null;
        TrafficRecord record;
        try {
            String selection = "CODE=?";
            String[] columns = new String[]{"CODE", "IT", "PCODE", "TYPE"};
            cursor = db.query("DL_TDD_ELEM", columns, selection, new String[]{code}, null, null,
                    null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                record = new TrafficRecord();
                record.code = code;
                // detail is read from the IT column as a string, and count below from the same
                // column as an int.
                record.detail = cursor.getString((cursor
                        .getColumnIndex("IT")));

                record.parentCode = cursor.getString((cursor
                        .getColumnIndex("PCODE")));
                record.count = cursor.getInt(cursor
                        .getColumnIndex("IT"));
                cursor.close();
                return record;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            ImaLog.INSTANCE.error("TrafficEventsCollection",
                    (new StringBuilder()).append("error loading phrase ")
                            .append(code).toString());
        }
        // A null result makes loadEventDetails reject the event.
        return null;

    }

    /**
     * Keeps at most one event per title in a location's list by replacing the first event with the
     * same title. Example: [x1, y] plus x2 gives [y, x2].
     */
    private void addEventToLocation(Integer integer, RoadEvent ev) {
        Object list;
        if (!locationEvents.containsKey(integer)) {
            locationEvents.put(integer, new ArrayList());
        }
        list = (List) locationEvents.get(integer);
        // An empty list cannot hold a duplicate, so the event is added directly.
        if (((List) (list)).size() <= 0) {
            ((List) (list)).add(ev);
            locationEvents.put(integer, list);
            return;
        }

        // replace an event with the same title
        Iterator iterator = ((List) (list)).iterator();
        do {
            if (!iterator.hasNext()) {
                ((List) (list)).add(ev);
                locationEvents.put(integer, list);
                return;
            }
            if (!((RoadEvent) iterator.next()).title
                    .equals(ev.title)) {
                continue;
            }
            // Only the first matching title is removed, and then the new event is appended after
            // the loop.
            iterator.remove();
            break;
        } while (true);
        ((List) (list)).add(ev);
        locationEvents.put(integer, list);

    }

    /**
     * Drops the event, compared by identity, from every location's list.
     */
    final void removeEventFromLocations(RoadEvent ev) {
        // Iterating a synchronizedMap's values view requires holding the map's monitor. Lists left
        // empty stay in the map.
        synchronized (locationEvents) {
            for (Object list : locationEvents.values()) {
                ((List) list).remove(ev);
            }
        }
    }

    /**
     * Returns null for a location not indexed since the last full update, an empty list once its
     * events are removed, and the live list, not a copy.
     */
    public final List getEventsAtLocation(Integer locationId) {
        return (List) locationEvents.get(locationId);
    }

    /**
     * Reports whether the last update added, updated or removed events; false before the singleton exists.
     */
    public static boolean isUpdated() {
        if (instance != null) {
            return instance.status.hasEvents();
        }
        return false;

    }

    /**
     * Returns the stateChangedAt of the current status, or null before the singleton exists.
     */
    public static Date getLastUpdate() {
        if (instance != null) {
            return instance.status.stateChangedAt;
        }
        return null;

    }

    /**
     * Returns visible events of at least the given priority ordinal whose start location, or else
     * end location, lies within maxDistance metres. Each returned event is marked hidden, so it is
     * returned only once.
     */
    public final List getEventsNear(Location location, int maxDistance,
                                    Priority priority) {
        ArrayList list = new ArrayList();
        if (status.state == CollectionState.LOADING) {
            return list;
        }
        // Holding the lock keeps the iteration and the hidden flag changes safe from concurrent
        // writes to the map.
        synchronized (lock) {
            Iterator iterator = events.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    return list;
                }
                RoadEvent roadEvent = (RoadEvent) ((Map.Entry) iterator
                        .next()).getValue();
                // Priority is compared by enum ordinal, so an event passes when its type's ordinal
                // is at least the given one.
                if (roadEvent.eventType.ordinal() >= priority.ordinal()
                        && !roadEvent.hidden) {
                    TrafficItem location1 = roadEvent
                            .findLocation(LocationRole.START_LOCATION);
                    if (location1 == null) {
                        location1 = roadEvent
                                .findLocation(LocationRole.END_LOCATION);
                    }
                    if (location1 != null) {
                        // Copying the caller's location keeps its provider for the target point;
                        // only the latitude and longitude are changed.
                        Location location2 = new Location(location);
                        location2.setLatitude(location1.latitude);
                        location2.setLongitude(location1.longitude);
                        // Example: with maxDistance 500, an event 320 m away is returned and
                        // hidden, so the next call skips it.
                        if (location.distanceTo(location2) <= (float) maxDistance) {
                            list.add(roadEvent);
                            roadEvent.hidden = true;
                        }
                    }
                }
            } while (true);
        }
    }
}
