/*
 * Turns a RoadEvent into a flat AttributeMap of display values (location text, direction, validity
 * dates, durations, icon and notes) for a single shared, lazily built translator. getInstance
 * loads a MessageBundle and three date formats for Italian or English through setLanguage.
 * buildParams reads its texts and patterns from that bundle to fill the map. The map is kept in a
 * field and replaced on each call.
 */
package com.sollevik.imawt.android.tsd.util;

import com.sollevik.utils.text.TextUtils;
import com.sollevik.imawt.android.map.CCISSApplication;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.track.attributes.api.AttributeMap;
import com.sollevik.track.attributes.impl.AttributeHashMap;
import com.sollevik.track.types.Direction;
import com.sollevik.track.types.LocationRole;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultSituationTranslator {
    /**
     * Built on the first getInstance call and shared after that.
     */
    private static DefaultSituationTranslator instance;

    /**
     * Rebuilt by each buildParams call; the map from an earlier call is no longer held here.
     */
    protected AttributeHashMap params;
    protected SimpleDateFormat shortDateFormat;
    protected SimpleDateFormat longDateFormat;
    protected SimpleDateFormat timeFormat;
    protected MessageBundle bundle = null;
    protected String roadName = null;
    protected String language = "it";
    protected String ignoredRoad = null;

    /**
     * The language is reloaded whenever the device language code differs from the stored one.
     */
    public static DefaultSituationTranslator getInstance() {
        if (instance == null) {
            instance = new DefaultSituationTranslator();
            instance.setLanguage(AppUtils.currentLanguage());
        } else if (Locale.getDefault().getLanguage().equals(instance.language) == false) {
            // reload the messages when the device language has changed
            instance.setLanguage(AppUtils.currentLanguage());
        }
        return instance;
    }

    /**
     * Loads the bundle first because the three date patterns are read from it, each with a Locale
     * for the chosen language.
     */
    private void setLanguage(String language) {
        bundle = new MessageBundle(CCISSApplication.getContext(), language.equals("it") ? "DefaultSituationTranslator_it.properties" :
                "DefaultSituationTranslator_en.properties", DefaultSituationTranslator.class);
        this.language = language;
        this.shortDateFormat = new SimpleDateFormat(bundle.getMessage("ShortDate"), new Locale(language));
        this.longDateFormat = new SimpleDateFormat(bundle.getMessage("LongDate"), new Locale(language));
        this.timeFormat = new SimpleDateFormat(bundle.getMessage("Time"), new Locale(language));

    }

    private DefaultSituationTranslator() {
    }

    /**
     * Records the title as roadName unless it equals ignoredRoad, ignoring case, and returns the
     * subtitle as text.
     */
    private String locationName(TrafficItem rsl) {
        final String rn = rsl.title;
        if (rn != null && !rn.equalsIgnoreCase(ignoredRoad)) {
            if (roadName == null || !rn.equalsIgnoreCase(roadName))
                roadName = rn;
        }

        return "" + rsl.subtitle;
    }

    /**
     * A null event gives an empty map.
     */
    public final AttributeMap buildParams(RoadEvent se) {
        params = new AttributeHashMap();
        if (se == null) {
            return params;
        }

        params.put("SREF", se.title);
        params.put("VER", (short) se.severity);
        final String rse = se.source;
        params.put("BE", rse);
        params.put("EVENT", rse);
        params.put("MLOC", se.region);

        // Clears the name that locationName sets during this call.
        roadName = null;
        TrafficItem startLoc = null;
        TrafficItem endLoc = null;
        int idx = 1;
        if (se.locations != null) {
            for (Object cenObj : se.locations) {
                TrafficItem cen = (TrafficItem) cenObj;

                // Only locations that are not AFFECTED_LOCATION are numbered, from 1; RC, LAT/LON
                // and RN share that number, and LAT/LON appear only when latitude is above zero.
                if (cen.locationKind != LocationRole.AFFECTED_LOCATION) {
                    if (cen.title != null)
                        params.put("RC" + idx, cen.title);

                    if (cen.latitude > 0) {
                        params.put("LAT" + idx, cen.latitude);
                        params.put("LON" + idx, cen.longitude);
                    }

                    params.put("RN" + idx, cen.subtitle);
                    if (startLoc == null && cen.locationKind == LocationRole.START_LOCATION)
                        startLoc = cen;
                    if (endLoc == null && cen.locationKind == LocationRole.END_LOCATION)
                        endLoc = cen;

                    idx++;
                }
            }
        }

        // The first start and end locations get their coordinates again at the next free numbers.
        // For example, a start and an end inside the loop give LAT1 and LAT2, then LAT3 for the
        // start and LAT4 for the end.
        if (startLoc != null && startLoc.latitude > 0) {
            params.put("LAT" + idx, startLoc.latitude);
            params.put("LON" + idx, startLoc.longitude);
            idx++;
        }

        if (endLoc != null && endLoc.latitude > 0) {
            params.put("LAT" + idx, endLoc.latitude);
            params.put("LON" + idx, endLoc.longitude);
        }

        String loc = "";
        // LOC_FROM_TO needs both a start and an end; with only one of them, LOC_IN_CITY is used.
        if (startLoc != null) {
            params.put("SLID", startLoc.locationId);
            loc = endLoc != null ? bundle.formatMessage("LOC_FROM_TO", locationName(startLoc), locationName(endLoc))
                    : (bundle.formatMessage("LOC_IN_CITY", locationName(startLoc)));

        } else if (endLoc != null) {
            loc = bundle.formatMessage("LOC_IN_CITY", locationName(endLoc));
        }

        if (endLoc != null)
            params.put("ELID", endLoc.locationId);
        params.put("LOC", loc);

        final Direction direction = se.status;
        String dir = "";
        // This local name hides the field; the description comes first, then a location subtitle.
        String roadName = se.description;

        if (direction != Direction.NONE) {
            if (direction == Direction.BOTH) {
                dir = bundle.getMessage("BOTH_DIRECTIONS");
            } else if (direction == Direction.FORWARD) {
                // Going forward, the name comes from the last location in the list, affected ones
                // included.
                if (roadName == null) {
                    TrafficItem lastLoc = se.locations != null && se.locations.size() > 0 ?
                            (TrafficItem) se.locations.get(se.locations.size() - 1) : null;
                    roadName = lastLoc != null ? lastLoc.subtitle : null;
                }
                if (roadName != null) dir = bundle.formatMessage("TOWARD", roadName);
            } else if (direction == Direction.BACKWARD) {
                if (roadName == null) {
                    // Going backward, the name comes from the first location in the list.
                    TrafficItem firstLoc = se.locations != null && se.locations.size() > 0 ?
                            (TrafficItem) se.locations.get(0) : null;
                    roadName = firstLoc != null ? firstLoc.subtitle : null;
                }
                if (roadName != null) dir = bundle.formatMessage("TOWARD", roadName);
            }
        }
        params.put("DIR", dir);

        Date si = se.endDate;
        Date ei = se.expiry;
        String tf = "";
        Date now = new Date();

        if (!AppUtils.isEmptyDate(si)) {
            // Dates in the current year use the short pattern, and dates in other years use the
            // long one.
            SimpleDateFormat siFormat = si.getYear() == now.getYear() ? shortDateFormat : longDateFormat;
            tf = bundle.formatMessage("FROM_DATE", timeFormat.format(si), siFormat.format(si));
        }

        if (!AppUtils.isEmptyDate(ei)) {
            // TO_DATE is chosen whenever si is non-null, and TO_DATE2 otherwise; the result is
            // added after any FROM text.
            String key = si != null ? "TO_DATE" : "TO_DATE2";
            final SimpleDateFormat eiFormat = ei.getYear() == now.getYear() ? shortDateFormat : longDateFormat;
            tf = tf + bundle.formatMessage(key, timeFormat.format(ei), eiFormat.format(ei));
        }

        if (tf.length() > 0) params.put("TF", tf);

        if (!AppUtils.isEmptyDate(se.endDate)) params.put("STT", se.endDate);

        if (!AppUtils.isEmptyDate(se.expiry)) params.put("ENT", se.expiry);

        String ti = null;
        final short minVal = se.maxZoom;
        final short maxVal = se.minZoom;

        // A negative value means that bound is absent. For example, 90 and 120 give FROM_TO_MIN
        // with "1:30" and "2".
        if (minVal >= 0) {
            if (maxVal >= 0) {
                ti = bundle.formatMessage("FROM_TO_MIN", formatMinutes(minVal), formatMinutes(maxVal));
            } else {
                ti = bundle.formatMessage("FROM_MIN", formatMinutes(minVal));
            }
        } else if (maxVal >= 0) {
            ti = bundle.formatMessage("TO_MIN", formatMinutes(maxVal));
        }

        if (ti != null) params.put("TI", ti);

        // Falls back to the bundle's DEFAULT_ICON when there is no numeric code.
        final String icon = TextUtils.valueOrDefault(se.numericCode, bundle.getMessage("DEFAULT_ICON"));
        if (icon != null) params.put("ICON", icon);

        params.put("LTT", se.timestamp);
        params.put("PRI", se.eventType);

        final String address = TextUtils.valueOrDefault(se.address, "");
        params.put("NOTE", address);

        // ALL is the source, followed by a newline and the address only when the address is not
        // blank.
        String all = rse.trim();
        boolean emptyAddress = (address == null || address.trim().length() == 0);
        if (emptyAddress == false) all = rse.trim() +  "\n" + address.trim();
        params.put("ALL", all.trim());

        return params;
    }

    // Minutes as "h" when whole hours, else "h:mm".
    private static String formatMinutes(int minutes) {
        // For example, 90 gives hours 1 and remainder 30, so the result is "1:30"; 120 gives "2".
        int hours = minutes / 60;
        minutes %= 60;

        if (minutes == 0) {
            return String.valueOf(hours);
        }

        return String.format("%d:%02d", hours, minutes);
    }

}
