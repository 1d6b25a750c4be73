/*
 * Immutable camera state (map target, zoom, tilt, bearing) that can be passed through Parcels and
 * compared by value. writeToParcel and the private Parcel constructor must handle the fields in
 * the same order, target then zoom, tilt and bearing, or reading back mixes them up.
 */
package com.sollevik.imawt.android.map;

import android.os.Parcel;
import android.os.Parcelable;

import org.osmdroid.util.GeoPoint;

public final class CameraPosition implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CameraPositionCreator();
    public final float zoom;
    private final GeoPoint target;
    private final float tilt;
    private final float bearing;

    /**
     * Gives code in this package access to the private Parcel constructor; the byte argument is
     * ignored.
     */
    CameraPosition(Parcel parcel, byte unused) {
        this(parcel);
    }

    public CameraPosition(GeoPoint target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    private CameraPosition(Parcel in) {
        this.target = (GeoPoint) in.readParcelable(GeoPoint.class.getClassLoader());
        this.zoom = in.readFloat();
        this.tilt = in.readFloat();
        this.bearing = in.readFloat();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.target, flags);
        dest.writeFloat(this.zoom);
        dest.writeFloat(this.tilt);
        dest.writeFloat(this.bearing);
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        // Compares the target's latitude and longitude instead of calling GeoPoint.equals.
        return this.target.getLatitude() == other.target.getLatitude() && this.target.getLongitude() == other.target.getLongitude() && this.bearing == other.bearing && this.tilt == other.tilt && this.zoom == other.zoom;
    }

    public final int hashCode() {
        int hash = this.target.hashCode();
        // Zero fields contribute 0 instead of floatToIntBits, and since -0.0F != 0.0F is false,
        // both signed zeros hash to 0, as equals requires. Example: bearing 0, tilt 0, zoom 10
        // gives 29791 * hash + floatToIntBits(10F).
        int result = (31 * ((31 * ((31 * hash) + (this.bearing != 0.0F ? Float.floatToIntBits(this.bearing) : 0))) + (this.tilt != 0.0F ? Float.floatToIntBits(this.tilt) : 0))) + (this.zoom != 0.0F ? Float.floatToIntBits(this.zoom) : 0);
        return result;
    }

    public final String toString() {
        String geoPoint = String.valueOf(this.target);
        String f = Float.toString(this.zoom);
        String f2 = Float.toString(this.tilt);
        String f3 = Float.toString(this.bearing);
        // The capacity only presizes the builder; the appended text may be longer.
        StringBuilder sb = new StringBuilder(geoPoint.length() + 71 + f.length() + f2.length() + f3.length());
        sb.append("CameraPosition{").append("target=").append(geoPoint).append(", zoom=").append(f).append(",");
        sb.append(" tilt=").append(f2).append(", bearing=").append(f3).append("}");
        return sb.toString();
    }
}
