/*
 * One point of a TrafficEvent, labelled by street and city. It supplies its own coordinates as a
 * Google Maps cluster position, or none when a coordinate is zero.
 */
package com.sollevik.imawt.android.tsd.cache2;

import com.sollevik.track.types.LocationRole;
import com.sollevik.utils.text.TextUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public final class TrafficLocation implements ClusterItem {

    private String street;
    private String city;
    public double latitude, longitude;
    LocationRole locationKind;
    public TrafficEvent event;

    @Override
    public final String toString() {
        // Null parts become empty; when both are, only the separating space is left.
        String result = TextUtils.valueOrDefault(this.street, "") + " " + TextUtils.valueOrDefault(this.city, "");
        if (" ".equals(result)) {
            // Falls back to Object's identity string when street and city are both null or empty.
            result = super.toString();
        }
        return result;
    }

    @Override
    public final LatLng a() {
        if (this.latitude == 0 || this.longitude == 0) {
            return null;
        }
        return new LatLng(this.latitude, this.longitude);
    }
}
