/*
 * Traffic event for Google Maps clustering: a title, category, dates and the TrafficLocation
 * points it lists. findLocation returns the first point of a given role, and a(), getLocations and
 * getLocationsIn all build on it. The cluster position is the start point, else the end point.
 * getLocations keeps start and end and uses the affected location only as a fallback;
 * getLocationsIn then keeps the points inside given LatLngBounds.
 */
package com.sollevik.imawt.android.tsd.cache2;

import android.graphics.Color;

import com.sollevik.track.types.LocationRole;
import com.sollevik.track.types.Priority;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TrafficEvent implements ClusterItem {

    public String title;
    public Priority category;
    public Date startDate;
    Date endDate;

    String numericCode;
    private Map extras = new HashMap();
    private boolean hidden = false;

    /**
     * Returns 0 when numericCode is null or not an integer, for example "12x"; otherwise returns
     * its parsed value.
     */
    public int getNumericCode() {
        try {
            return Integer.parseInt(this.numericCode);
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList locations;
    public List items;
    public int color;

    public TrafficEvent() {
        this.items = new ArrayList<TrafficItem>();
        this.color = Color.RED;
    }

    /**
     * Iterates locations without a null check, so locations must be set before any lookup or
     * position query.
     */
    public final TrafficLocation findLocation(LocationRole kind) {
        for (Object obj : locations) {
            TrafficLocation item = (TrafficLocation) obj;
            if (item.locationKind == kind) return item;
        }
        return null;
    }

    @Override
    public final LatLng a() {
        TrafficLocation location = this.findLocation(LocationRole.START_LOCATION);
        if (location == null) location = this.findLocation(LocationRole.END_LOCATION);
        if (location != null) {
            return new LatLng(location.latitude, location.longitude);
        } else return null;
    }

    /**
     * Each kept point is wrapped in a new LatLng for the containment test; the order follows
     * getLocations.
     */
    public final List getLocationsIn(LatLngBounds bounds) {
        List result = new ArrayList();
        List items = this.getLocations();
        if (!items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                TrafficLocation location = (TrafficLocation) it.next();
                if (bounds.contains(new LatLng(location.latitude, location.longitude))) {
                    result.add(location);
                }
            }
        }
        return result;
    }

    /**
     * Results are start plus end, start alone, end alone, the affected location alone, or empty.
     */
    public final List getLocations() {
        List result = new ArrayList();
        boolean hasStart = false;
        TrafficLocation startLoc = this.findLocation(LocationRole.START_LOCATION);
        if (startLoc != null) {
            result.add(startLoc);
            hasStart = true;
        }
        TrafficLocation endLoc = this.findLocation(LocationRole.END_LOCATION);
        if (endLoc == null) {
            TrafficLocation middleLoc = this.findLocation(LocationRole.AFFECTED_LOCATION);
            // A zero latitude or longitude marks the affected point as unusable, so (0, 7.5) is
            // skipped; a present start point also suppresses it.
            if (middleLoc != null && middleLoc.latitude != 0 && middleLoc.longitude != 0 && !hasStart) {
                result.add(middleLoc);
            }
        } else result.add(endLoc);
        return result;
    }

}
