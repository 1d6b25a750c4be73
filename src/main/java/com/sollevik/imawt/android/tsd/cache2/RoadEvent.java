/*
 * Holds one road event with its descriptive fields and the TrafficItem locations it lists, and
 * exposes it to clustering as a single point. findLocation picks the first location of a given
 * role, and toGeoPoint, getLocations and getLocationsIn build on it. getLocations keeps the start
 * and end points and uses the affected location only as a fallback, and getLocationsIn filters
 * that result by a bounding box.
 */
package com.sollevik.imawt.android.tsd.cache2;

import android.graphics.Color;

import com.sollevik.track.types.Direction;
import com.sollevik.track.types.LocationRole;
import com.sollevik.track.types.Priority;
import com.sollevik.track.types.TrackingEvent;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoadEvent implements com.sollevik.imawt.android.tsd.cluster.ClusterItem {

    public Date beginDate;
    public Date expiry;
    public Date endDate;
    public String description;
    public Priority eventType;
    public short minZoom, maxZoom;
    public Direction status;
    public TrackingEvent category;
    public String source;
    public String region;
    public Date timestamp;
    public String address;
    public byte severity;
    public String title;
    ArrayList pendingLocations;
    public ArrayList locations;
    public List allLocations;
    public int color;

    public String numericCode;
    private Map extras = new HashMap();

    boolean hidden = false;

    public RoadEvent() {
        this.allLocations = new ArrayList<TrafficItem>();
        this.color = Color.RED;
    }

    /**
     * Two events match when severity and timestamp are equal; a null timestamp or null argument
     * throws inside the try and yields false.
     */
    public final boolean isSameAs(RoadEvent event) {
        try {
            return (this.severity == event.severity
                    && this.timestamp.compareTo(event.timestamp) == 0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null or non-numeric code such as "abc" gives 0, while "42" gives 42.
     */
    public final int getNumericCode() {
        try {
            return Integer.parseInt(this.numericCode);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the first entry in locations whose role equals kind, or null when the list is null
     * or has no such entry.
     */
    public final TrafficItem findLocation(LocationRole kind) {
        if (this.locations != null) {
            for (Object obj : this.locations) {
                TrafficItem item = (TrafficItem) obj;
                if (item.locationKind == kind) return item;
            }
        }
        return null;
    }

    @Override
    public final GeoPoint toGeoPoint() {
        TrafficItem item = this.findLocation(LocationRole.START_LOCATION);
        if (item == null) item = this.findLocation(LocationRole.END_LOCATION);
        if (item != null) {
            return new GeoPoint(item.latitude, item.longitude);
        } else return null;
    }

    /**
     * Filters the output of getLocations, so an affected location is only tested when the event
     * has no start and no end.
     */
    public final List getLocationsIn(BoundingBox bounds) {
        List result = new ArrayList();
        List locations = this.getLocations();
        if (!locations.isEmpty()) {
            Iterator it = locations.iterator();
            while (it.hasNext()) {
                TrafficItem item = (TrafficItem) it.next();
                if (bounds.contains(item.latitude, item.longitude)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Possible outcomes are start and end, start only, end only, the affected location alone, or
     * an empty list.
     */
    public final List getLocations() {
        List result = new ArrayList();
        boolean hasStart = false;
        TrafficItem startLoc = this.findLocation(LocationRole.START_LOCATION);
        if (startLoc != null) {
            result.add(startLoc);
            hasStart = true;
        }
        TrafficItem endLoc = this.findLocation(LocationRole.END_LOCATION);
        if (endLoc == null) {
            TrafficItem middleLoc = this.findLocation(LocationRole.AFFECTED_LOCATION);
            // The affected location is used only without a start point and only when both
            // coordinates are nonzero, for example (45.1, 9.2) is kept but (45.1, 0) is dropped.
            if (middleLoc != null && middleLoc.latitude != 0 && middleLoc.longitude != 0 && !hasStart) {
                result.add(middleLoc);
            }
        } else result.add(endLoc);
        return result;
    }

}
