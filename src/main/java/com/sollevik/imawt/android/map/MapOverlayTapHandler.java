/*
 * Traces a marker tap that the base tap-aware overlay did not handle back to a traffic item. It
 * searches the activity's entriesByTitle for the title whose overlay list holds the tapped marker.
 * It then finds a visible road event with that title and, among that event's locations, the one
 * whose GeoPoint equals the marker position. That location is passed to onClusterItemTap.
 */
package com.sollevik.imawt.android.map;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cluster.TapAwareOverlay;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

final class MapOverlayTapHandler extends TapAwareOverlay {
	final OsmMapActivity activity;

	MapOverlayTapHandler(OsmMapActivity activity, MapView mapview) {
		super(mapview);
		this.activity = activity;
	}

	// Selects the traffic item whose location matches the tapped road marker.
	@Override
	public final boolean onMarkerTap(Marker marker, MapView mapview) {
		if (super.onMarkerTap(marker, mapview)) {
			return true;
		} else {
			// Once an update has changed the events, no lookup is done and the tap reports unhandled.
			if (!TrafficEventsCollection.isUpdated()) {
				Iterator<?> it = activity.entriesByTitle.entrySet().iterator();
				do {

					if (!it.hasNext()) {
						break;
					}

					Map.Entry entry = (Map.Entry) it.next();
					Iterator<OverlayEntry> overlayEntries = ((List<OverlayEntry>) entry.getValue()).iterator();
					do {
						if (!overlayEntries.hasNext()) {
							break;
						}

						OverlayEntry overlayEntry = overlayEntries.next();
						// A marker is matched with equals. The title key of the enclosing entry
						// then limits which visible events are searched.
						if (overlayEntry.overlay.equals(marker)) {
							Iterator<RoadEvent> events = activity.getVisibleEvents().iterator();
							do {
								if (!events.hasNext()) {
									break;
								}
								RoadEvent event = events.next();
								// When several visible events share the title, each one is checked
								// in getVisibleEvents order.
								if (event.title.equals(entry.getKey())) {
									Iterator<TrafficItem> locations = event.getLocations().iterator();
									do {
										if (!locations.hasNext()) {
											break;
										}
										TrafficItem location = locations.next();
										// The position must be exactly equal. The first matching
										// location ends every loop at once and reports the tap as
										// handled.
										if (location.toGeoPoint().equals(marker.getPosition())) {
											activity.onClusterItemTap(location);
											return true;
										}
									} while (true);
								}
							} while (true);
						}
					} while (true);
				} while (true);
			}

			// This is reached when no entry, event or location matched.
			return false;
		}
	}
}
