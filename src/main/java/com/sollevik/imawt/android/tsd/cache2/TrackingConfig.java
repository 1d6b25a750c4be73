/*
 * Lazily created process-wide tracking settings: limits and minimum deltas for recording
 * locations, plus the last update, last location and recorded list. The constructor sets fallback
 * values, and the first getInstance call replaces them with integer resources.
 */
package com.sollevik.imawt.android.tsd.cache2;

import android.content.Context;
import android.location.Location;

import com.sollevik.imawt.android.map.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TrackingConfig {

    private static TrackingConfig instance;
    public Date lastUpdate;
    public Location lastLocation;

    public int recordsLimit;
    public float minBearingDelta;
    public int minDistance;
    public int minSpeedDelta;

    public List records;

    private TrackingConfig() {
        // These defaults are always overwritten in getInstance, so they only matter if the
        // resource lookup throws.
        this.recordsLimit = 1000;
        this.minBearingDelta = 20;
        this.minDistance = 250;
        this.minSpeedDelta = 20;
        this.records = new ArrayList();
    }

    /**
     * Only the first call reads the context's resources; later calls return the same instance and
     * ignore their argument.
     */
    public static TrackingConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingConfig();
            instance.recordsLimit = context.getResources().getInteger(R.integer.tracking_records_limit);
            // The resource is an integer, so the float threshold only ever holds whole degrees.
            instance.minBearingDelta = context.getResources().getInteger(R.integer.minimum_bearing_delta);
            instance.minDistance = context.getResources().getInteger(R.integer.minimum_locations_distance);
            instance.minSpeedDelta = context.getResources().getInteger(R.integer.minimum_speed_delta);
        }
        return instance;
    }
}
