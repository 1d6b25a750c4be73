package com.sollevik.imawt.android.events;

/**
 * Tells the map screens that the traffic data is being loaded.
 */
public class DataLoadingEvent {
}
