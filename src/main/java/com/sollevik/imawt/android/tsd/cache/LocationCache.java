package com.sollevik.imawt.android.tsd.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sollevik.imawt.android.tsd.cache2.TrafficItem;

import java.util.HashMap;
import java.util.Map;

/**
 * This data cache obtains locations data from the DL_GIS_FEATURE table. Locations are cached in
 * memory for fast access.
 * 
 */
public final class LocationCache extends DataCache {

    /**
     * Schema of location
     */
    private static String[] columns = { "OID", "NAME", "PARENT_AREA", "PARENT_ROAD", "ROAD_CODE",
            "LAT", "LNG", "TYPE", "LEVEL", };

    private Map locations;

    /**
     * locations is separate from the inherited values map that get() uses.
     */
    public LocationCache(SQLiteOpenHelper db) {
        super(db);
        tag = "EventLocationCache";
        locations = new HashMap();
    }

    /**
     * Load the location associated with the given location code
     * 
     * @param oid OID of location to load
     * @return the loaded location or null if loading fails
     */
    private TrafficItem loadLocation(int oid) {
        Cursor c = null;
        try {
            // oid is an int, so concatenating it into the condition cannot inject SQL text.
            String condition = "OID=" + oid;
            c = getDatabase().query("DL_GIS_FEATURE", columns, condition, null, null, null,
                    null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                TrafficItem data = new TrafficItem();
                data.locationId = oid;
                // Overwrites the oid set above with the stored OID; both are equal for a matching
                // row.
                data.locationId = c.getInt(c.getColumnIndex("OID"));
                // Column meanings are mapped onto TrafficItem fields of unrelated names: NAME to
                // subtitle, TYPE to category, LEVEL to severity, ROAD_CODE to title.
                data.subtitle = c.getString(c.getColumnIndex("NAME"));
                data.latitude = c.getDouble(c.getColumnIndex("LAT"));
                data.longitude = c.getDouble(c.getColumnIndex("LNG"));
                data.category = c.getInt(c.getColumnIndex("TYPE"));
                data.severity = c.getInt(c.getColumnIndex("LEVEL"));
                data.title = c.getString(c.getColumnIndex("ROAD_CODE"));
                return data;
            } else {
                Log.d(tag, "location " + oid + " not found");
            }
        } catch (Exception e) {
            // Errors are logged and yield null, which get() then records as missing.
            Log.e(tag, "error loading location " + oid, e);
        } finally {
            try {
                // Close failures are ignored so they cannot mask the returned value.
                if (c != null) c.close();
            } catch (Exception ex) {
                ;
            }
        }
        return null;
    }

    @Override
    protected final Object load(Object key) {
        // Keys must be Integer; any other type throws ClassCastException out of get().
        return loadLocation(((Integer) key).intValue());
    }
}
