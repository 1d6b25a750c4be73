/*
 * One located point of a RoadEvent with its role, severity and offsets. It is clusterable on its
 * own coordinates and is labelled by title and subtitle for display.
 */
package com.sollevik.imawt.android.tsd.cache2;

import com.sollevik.track.types.LocationRole;
import com.sollevik.utils.text.TextUtils;

import org.osmdroid.util.GeoPoint;

public class TrafficItem implements com.sollevik.imawt.android.tsd.cluster.ClusterItem {

    public int category;

    public String title, subtitle;
    public double latitude, longitude;
    public int severity;
    public int locationId;
    public LocationRole locationKind;
    public int direction, offset, extent;
    public RoadEvent event;

    int minZoom, maxZoom;

    @Override
    public String toString() {
        // Null parts become empty; when both are, only the separating space is left.
        String result = TextUtils.valueOrDefault(this.title, "") + " " + TextUtils.valueOrDefault(this.subtitle, "");
        if (" ".equals(result)) {
            // Object's default identity string is used so the label is never a lone space.
            result = super.toString();
        }
        return result;
    }

    @Override
    public final GeoPoint toGeoPoint() {
        if (this.latitude == 0 || this.longitude == 0) {
            return null;
        }
        return new GeoPoint(this.latitude, this.longitude);
    }

}
