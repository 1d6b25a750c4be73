/*
 * Road classes with numeric codes and label resources, mapped back from codes by fromCode.
 */
package com.sollevik.imawt.android.tsd.cache2;

import com.sollevik.imawt.android.map.R;

public enum TrafficType {
    AUTOSTRADA(0, R.string.AUTOSTRADA),
    STATALE(1, R.string.STATALE),
    PROVINCIALE(2, R.string.PROVINCIALE),
    ALTRO(3, R.string.ALTRE),
    ADMIN_AREA(10, R.string.ADMIN_AREA);

    private int code;
    public int labelResId;

    TrafficType(int code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }

    public static TrafficType fromCode(int code) {
        TrafficType result = ALTRO;
        // Codes 0 to 3 index values() directly, which holds only while the first four constants
        // stay declared in code order.
        if (code >= 0 && code <= ALTRO.code) {
            result = TrafficType.values()[code];
        } else if (code == ADMIN_AREA.code) {
            result = ADMIN_AREA;
        }
        return result;
    }
}
