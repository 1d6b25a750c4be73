/*
 * Shows traffic events on an osmdroid map with a companion list, and keeps both in step with the
 * loaded event collection and with the user's taps. initMap builds the MapView, the location
 * overlay, the location updates and the cluster manager once. refreshMap then rebuilds every
 * overlay from the events that pass the minPriority filter and touch the visible bounding box.
 * Cluster taps, item taps and list clicks go through selectRoad and clearOverlays, which share
 * selectedEvent, selectedEvents and entriesByTitle to draw highlight markers and hide their
 * clustered twins. EventBus events from the loader service switch the status area between loading,
 * updating, error and last-update time, and a last update redraws the map.
 */
package com.sollevik.imawt.android.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevik.svg.toggles.ImageFramePair;
import com.sollevik.svg.icons.IconPair;
import com.sollevik.imawt.android.events.DataLoadingEvent;
import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.events.EventsChangedEvent;
import com.sollevik.imawt.android.events.LoadingStartedEvent;
import com.sollevik.imawt.android.events.FollowLocationEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cluster.ClusterGroup;
import com.sollevik.imawt.android.tsd.cluster.ClusterItem;
import com.sollevik.imawt.android.tsd.cluster.ClusterRenderer;
import com.sollevik.imawt.android.tsd.cluster.ClusterTapListener;
import com.sollevik.imawt.android.tsd.cluster.EventClusterManager;
import com.sollevik.imawt.android.tsd.cluster.ItemTapListener;
import com.sollevik.imawt.android.tsd.icons.IconCache;
import com.sollevik.imawt.android.tsd.icons.IconSize;
import com.sollevik.imawt.android.tsd.service.BaseTimedService;
import com.sollevik.imawt.android.tsd.service.EventsLoaderService;
import com.sollevik.imawt.android.tsd.service.ServiceState;
import com.sollevik.imawt.android.tsd.util.AppUtils;
import com.sollevik.imawt.android.widget.CycleGroup;
import com.sollevik.imawt.android.widget.ImageCycler;
import com.sollevik.imawt.android.widget.ToggleCycler;
import com.sollevik.imawt.android.widget.TouchCallback;
import com.sollevik.imawt.android.widget.TouchFrameLayout;
import com.sollevik.track.types.LocationRole;
import com.sollevik.track.types.Priority;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/**
 * Serves as its own location listener, list click listener, cluster and item tap listener, touch
 * callback and marker click listener, so all of these callbacks read and write the same selection
 * and map fields.
 */
public class OsmMapActivity extends AppCompatActivity implements
		LocationListener, AdapterView.OnItemClickListener,
		ClusterTapListener, ItemTapListener,
		TouchCallback,
		Marker.OnMarkerClickListener {

	private final static GeoPoint REGION_POINT_1 = new GeoPoint(47.46, 12.74);
	private final static GeoPoint REGION_POINT_2 = new GeoPoint(36.83, 15.18);
	private final static GeoPoint REGION_POINT_3 = new GeoPoint(40.31, 18.52);
	private final static GeoPoint REGION_POINT_4 = new GeoPoint(45.12, 6.81);

	private MyLocationNewOverlay myLocationOverlay;
    MapView mapView;
	
	LinearLayout transparentPanel;

	private ImageView syncIcon;
	private ImageView upDownIcon;
	private ImageView gpsIcon;
	private ImageView filterIcon;
	private ProgressBar progressBar;
	private TextView dateField;
	private TextView dateTitle;
	private ListView eventsList;

	/**
	 * Road id read from the intent extra in onNewIntent; it is copied into currentRoadId there.
	 */
	private int selectedRoad;
	private Drawable[] bigIcons; // icons when zoom > 9
	/**
	 * Each icon array has 16 slots indexed by event numeric code; getIcon reads medium or small at
	 * zoom 9 and below, and big or medium above it.
	 */
	private Drawable[] mediumIcons;
	private Drawable[] smallIcons;

	/**
	 * Read once in onCreate; in landscape the list is always shown and toggleList does nothing.
	 */
	private int orientation;
	CycleGroup cycleGroup;

	final int level1 = 1;
	final int level2 = 2;
	final int level3 = 3;
	final int level4 = 4;
	final int level5 = 5;
	final int level6 = 6;

	Boolean listVisible = false;

	/**
	 * Stays 0 until the first centerOnLocation, which then uses zoom 12; later calls take the
	 * map's current zoom.
	 */
	private float zoomLevel = 0;

    /**
     * When true, each location update recenters the map; selecting a road or arriving through
     * onNewIntent turns it off.
     */
    private boolean trackingEnabled;
    private Location lastLocation;

    /**
     * Set by selectRoad whenever it adds a highlight marker and consumed by updateOverlays. If a
     * selection exists and no marker was added since the previous update, that update clears the
     * selection; otherwise it resets the flag.
     */
    private boolean overlaysAdded;
    /**
     * When true, updateOverlays reloads the whole map. Taps set it false so that exactly one
     * reload is skipped and the fresh highlight is not wiped; updateOverlays then sets it back to
     * true.
     */
    private Boolean autoRecenter = true;

    private android.support.v4.view.GestureDetectorCompat gestureDetector;
    EventClusterManager eventOverlay;
    private ClusterRenderer clusterRenderer;
    /**
     * Event highlighted by selectRoad; clearOverlays re-enables its clustered markers before
     * setting this back to null.
     */
    private RoadEvent selectedEvent;

    private int currentRoadId = 0; // currently selected road
    /**
     * Row index for the list selection; list.indexOf in showEventList stores -1 when the selected
     * event is not in the shown list.
     */
    private int selectedListPosition = -1;
    List selectedEvents = new ArrayList(); // events of the last tapped cluster
    /**
     * Maps an event title to the OverlayEntry highlight markers drawn for it, so that
     * clearOverlays can remove them; events with the same title share one list.
     */
    Map entriesByTitle = new HashMap(16);
    private int zoomBucket; // 1 when zoomed in past level 9, else 0

    /**
     * Used only when a map center was restored from the Bundle; otherwise initMap starts at zoom
     * 12.
     */
    private float mapZoom = 5;
    /**
     * Events whose eventType ordinal is below this ordinal are filtered out everywhere; it is
     * saved and restored by ordinal.
     */
    Priority minPriority = Priority.VERY_LOW;

    /**
     * Route polylines drawn by the latest refreshMap; they are dropped again at the start of the
     * next refresh.
     */
    private List routeOverlays = new ArrayList();

    private GeoPoint mapCenter = null;

    /**
     * Kept in a field so refreshMap can add it back after it clears all map overlays.
     */
    private org.osmdroid.views.overlay.MapEventsOverlay backPressOverlay;

    /**
     * Formats the last update time as 24-hour hours and minutes, for example 14:05.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Gives static access to the private getIcon with big set to false, which yields the small
     * icon, or the medium one above zoom 9.
     */
    static Drawable getSmallIcon(OsmMapActivity activity, int type) {
        return activity.getIcon(type, false);
    }

    /**
     * Refreshes with skipClearOverlays set to true, so the current selectedEvent survives and is
     * highlighted again without moving the map.
     */
    static void refreshKeepingSelection(OsmMapActivity activity) {
        activity.refreshMap(null, true);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        // Picks the layout from the orientation; the landscape layout starts with the list
        // visible.
        orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.gmap_layout);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listVisible = true;
            setContentView(R.layout.gmap_layout_horizontal);
        }

        cycleGroup = new CycleGroup();
        eventsList = (ListView) findViewById(R.id.traffic_events_list_v);
		eventsList.setEmptyView(findViewById(R.id.empty));

        syncIcon = (ImageView) findViewById(R.id.sync_icon);

        gpsIcon = (ImageView) findViewById(R.id.toggle_gps);
        filterIcon = (ImageView) findViewById(R.id.filter);
        upDownIcon = (ImageView) findViewById(R.id.up_down_icon);

        // Each cycler binds a toolbar ImageView to a click listener and a pair of normal and
        // selected icons. An exception skips the cyclers still left in this block, but it is
        // logged and onCreate goes on.
        try {
            cycleGroup.addItem(new ImageCycler(this, syncIcon, new ReloadClickListener(this),
                            new IconPair[]{
                                new IconPair(R.raw.refresh, R.raw.refresh_selected)
                            }, (byte) 0
                    ));
            cycleGroup.addItem(new ToggleCycler(this, gpsIcon, new TrackingToggleListener(this),
                    new IconPair(R.raw.track, R.raw.track_selected), (byte) 0));
            cycleGroup.addItem(new ToggleCycler(this, filterIcon, new FilterToggleListener(this),
                    new IconPair(R.raw.filter, R.raw.filter_selected), (byte) 0));
            // The list toggle uses a frame pair, so it flips between up and down arrows and not
            // just normal and selected.
            cycleGroup.addItem(
                    new ToggleCycler(this, upDownIcon, new UpDownToggleListener(this),
                            new ImageFramePair(
                                    new IconPair(R.raw.arrow_up, R.raw.arrow_up_selected),
                                    new IconPair(R.raw.arrow_down, R.raw.arrow_down_selected)
                            )));
		} catch (Exception e) {
            e.printStackTrace();
            ImaLog.INSTANCE.logError("OsmMapActivity", null, e);
        }

        dateField = (TextView) findViewById(R.id.date_field);

        // The Bundle keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            trackingEnabled = savedInstanceState.getBoolean("location.track.enabled");
            // The priority is stored as an ordinal, so reading it back through values() depends on
            // Priority keeping its constant order.
            minPriority = Priority.values()[savedInstanceState.getInt("min.priority.level")];
            mapZoom = savedInstanceState.getFloat("map.zoom");
            mapCenter = savedInstanceState.getParcelable("map.center");
            // Landscape always shows the list, whatever was saved in portrait.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                listVisible = true;
            } else {
                listVisible = savedInstanceState.getBoolean("list.visible");
            }
            // restore last event update time
            dateField.setText(savedInstanceState.getString("last.update", getString(R.string.field_last_upd_date)));
            if (listVisible) {
                cycleGroup.setSelected(R.id.up_down_icon, true);
            }
            // The filter toggle is shown selected only when the restored filter is HIGH.
            if (minPriority == Priority.HIGH) {
                cycleGroup.setSelected(R.id.filter, true);
            }
        } else {
            // A fresh start takes the follow-location setting from AppUtils.
            trackingEnabled = AppUtils.isFollowLocationEnabled(this);
        }

        if (trackingEnabled) {
            cycleGroup.setSelected(R.id.toggle_gps, true);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_small);
        dateTitle = (TextView) findViewById(R.id.date_title);

		transparentPanel = (LinearLayout) findViewById(R.id.transparent_panel);
		transparentPanel.setOnClickListener(new NoopClickListener(this));

		// Touches reported by the TouchFrameLayout reach handleTouch, which passes them to this
		// detector.
		gestureDetector = new android.support.v4.view.GestureDetectorCompat(this, new MapGestureListener(this));

        TouchFrameLayout touchLayout = (TouchFrameLayout) findViewById(R.id.touchFrameLayout);
		touchLayout.setTouchCallback(this);
		eventsList.setOnItemClickListener(this);
		bigIcons = new Drawable[16];
		mediumIcons = new Drawable[16];
		smallIcons = new Drawable[16];
		// setup big icons
		for (int i = 0; i < 16; ++i) {
			// Each of the three loops loads the drawables for codes "0" to "15" at one size
			// through IconCache.
			bigIcons[i] = getResources().getDrawable(
					IconCache.getDrawableId(String.valueOf(i),
							IconSize.BIG));
		}
		// setup medium icons
		for (int i = 0; i < 16; ++i) {
			mediumIcons[i] = getResources().getDrawable(
					IconCache.getDrawableId(String.valueOf(i),
							IconSize.MEDIUM));
		}
		// setup small icons
		for (int i = 0; i < 16; ++i) {
			smallIcons[i] = getResources().getDrawable(
					IconCache.getDrawableId(String.valueOf(i),
							IconSize.SMALL));
		}

        ImaLog.INSTANCE.debug("OsmMapActivity", "is storage updated: " + TrafficEventsCollection.isUpdated());

		// Must run before showLastUpdate, because showLastUpdate reloads the map and needs mapView
		// and eventOverlay.
		initMap();

        if (TrafficEventsCollection.isUpdated()) {
            showLastUpdate(TrafficEventsCollection.getLastUpdate());
        }
	}
	
	@Override
	public final boolean onClusterItemTap(ClusterItem item) {
		// item is actually TrafficItem
		return selectTrafficItem((TrafficItem) item);
	}
	
	@Override
	public final void handleTouch(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onResume() {

        super.onResume();

		// The check avoids a second registration when the activity resumes; onPause unregisters
		// each time.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}

		// Does nothing when the map already exists; it builds the map only after the activity was
		// created without one.
		initMap();
		// Restores location updates that onPause switched off.
		myLocationOverlay.enableMyLocation();

		// Keeps the empty view hidden until the list gets content.
		eventsList.getEmptyView().setVisibility(View.GONE);

		ServiceState state;

		Date lastUpdate;

		try {
			// Only DATA_UPDATED redraws the map, through showLastUpdate. The error states change
			// only the status text, and any other state leaves the status area as it is.
			state = BaseTimedService.getState(EventsLoaderService.class.getName());
			switch (state) {
				case DATA_UPDATED:
					// Only DATA_UPDATED shows a time, that of the last update. The other states
					// show progress or an error text.
					lastUpdate = TrafficEventsCollection.getLastUpdate();
					showLastUpdate(lastUpdate);
					break;
				case DATA_UPDATING:
					lastUpdate = new Date();
					showUpdating();
					break;
				case DATA_LOADING:
					lastUpdate = new Date();
					showLoading();
					break;
				case DATA_LOAD_ERROR:
					showStatusText(getString(R.string.field_data_load_error));
					break;
				case DATA_UPDATE_ERROR:
					showStatusText(getString(R.string.field_data_update_error));
					break;
				default:
			}

		} catch (Exception e) {
            ImaLog.INSTANCE.error("OsmMapActivity", "error read eventloader service state");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        gestureDetector = null;
		// Empties the cluster point and line layers before resetting the manager, then drops the
		// location overlay and location updates.
		eventOverlay.pointLayer.clear();
		eventOverlay.lineLayer.clear();
		eventOverlay.reset();

		myLocationOverlay = null;
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

        if (mapView != null) {
            // Detaches the overlays and the tile provider and clears the tile cache before the map
            // reference is dropped.
            mapView.getOverlayManager().onDetach(mapView);
            mapView.getTileProvider().detach();
            mapView.getTileProvider().clearTileCache();
            mapView.onDetach();
            mapView = null;
        }

    }

	@Override
	protected void onPause() {
		super.onPause();

		// Stops following and location updates while in the background; onResume enables location
		// again.
		myLocationOverlay.disableFollowLocation();
		myLocationOverlay.disableMyLocation();

        // unregister when in background
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * Builds the map only once, and only if the layout holds a MapView. It sets up the location
	 * overlay, asks for GPS updates only when fine-location permission is granted, asks for
	 * network updates regardless, and swallows failures from either request.
	 */
	private void initMap() {

		if (mapView == null) {

			mapView = (MapView) findViewById(R.id.map);

                if (mapView != null) {

                    mapView.setBuiltInZoomControls(false);

                    myLocationOverlay = new MyLocationNewOverlay(
							new org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider(this), mapView);

                    final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    try {
                        if (android
                                .support
                                .v4
                                .content
                                .ContextCompat
                                .checkSelfPermission(CCISSApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    0,
                                    0, this);
                    } catch (Exception e) {}

                    try {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0,
                                0, this);
                    } catch (Exception ignored) {

                    }

                    // The blue-dot overlay is enabled only with fine-location permission.
                    if (
                            android
                            .support
                            .v4
                            .content
                            .ContextCompat
                            .checkSelfPermission(CCISSApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ) {
                        myLocationOverlay.enableMyLocation();
                    } else {
                        myLocationOverlay.disableMyLocation();
                    }

					// setup cluster listeners and renderer
					eventOverlay = new EventClusterManager(this, mapView, new MapOverlayTapHandler(this, mapView));
                    clusterRenderer = new ProfileClusterRenderer(this);
					eventOverlay.setRenderer(clusterRenderer);
					// Tap listeners are set both as manager fields and through its listeners
					// object, so both paths reach this activity.
					eventOverlay.clusterTapListener = this;
					eventOverlay.listeners.setClusterTapListener(this);
					eventOverlay.itemTapListener = this;
					eventOverlay.listeners.setItemTapListener(this);

                    refreshMap(null, false);

					mapView = (MapView) findViewById(R.id.map);

					mapView.setTileSource(new MapTileSource(this, "CCISS", "", new String[]{ "http://mappe.ilportaledellautomobilista.it/ctiles/qsimple/" }, "USGS"));

					mapView.setMultiTouchControls(true);
					// The float zoom restored from the Bundle is truncated, so 11.7 becomes 11;
					// without a restored center the map opens at zoom 12 on a fixed default point.
					mapView.getController().setZoom(mapCenter != null ? (int) mapZoom : 12);
					GeoPoint startPoint = mapCenter != null ? mapCenter : new GeoPoint(41.9, 12.4833);
					mapView.getController().setCenter(startPoint);

					MapBackPressListener backPressListener = new MapBackPressListener(this);
					backPressOverlay = new org.osmdroid.views.overlay.MapEventsOverlay(backPressListener);
					// The back-press overlay is added once here; refreshMap adds it back after
					// each clear.
					mapView.getOverlays().add(backPressOverlay);

					// DelayedMapListener groups bursts of scroll and zoom events before they reach
					// MapDismissListener.
					mapView.setMapListener(new org.osmdroid.events.DelayedMapListener(new MapDismissListener(this)));
					refreshMap(null, false);
				}

			}
		}

	/**
	 * Rebuilds all event overlays for the current viewport and filter. Example: an event at or
	 * above minPriority with two of five locations inside the box adds those two to the clustering
	 * algorithm, draws its full path as one polyline, and appears in the list if the list is
	 * visible.
	 */
	final void refreshMap(Priority newPriority, boolean skipClearOverlays) {

        // A null priority keeps the current filter.
        if (newPriority != null) {
            minPriority = newPriority;
        }

        // With skipClearOverlays true, selectedEvent survives so the end of this method can select
        // it again; the highlight markers still go when all overlays are cleared below.
        if (!skipClearOverlays) {
            clearOverlays();
        }

        // The manager is reset and given a new renderer, so clusterRenderer.getMarker lookups in
        // selectRoad and clearOverlays find the markers drawn by this refresh.
        eventOverlay.reset();

        clusterRenderer = new ProfileClusterRenderer(this);
        eventOverlay.setRenderer(clusterRenderer);

        entriesByTitle.clear();
        selectedEvents.clear();
        routeOverlays.clear();

		// refill markers:

		mapView.getOverlays().clear();
		if (backPressOverlay != null) {
			mapView.getOverlays().add(backPressOverlay);
		}

        List collection = getVisibleEvents();
        // Only the locations inside this box are handed to the clustering algorithm.
        BoundingBox box = mapView.getProjection().getBoundingBox();

        List points;

        for (RoadEvent item : (List<RoadEvent>) collection) {

            points = item.getLocationsIn(box);

            // The algorithm is guarded by algorithmLock, so items are added under its write lock
            // and the unlock runs even if addItems throws.
            eventOverlay.algorithmLock.writeLock().lock();
            try {
                eventOverlay.algorithm.addItems(points);
            } finally {
                eventOverlay.algorithmLock.writeLock().unlock();
            }

            // draw the event's path as a line
            if (!item.allLocations.isEmpty()) {
                List geoPoints = new ArrayList();
                for (LatLng latLng : (List<LatLng>) item.allLocations) {
                    geoPoints.add(new GeoPoint(latLng.b, latLng.c));
                }

                // Routes are drawn 10 pixels wide with round joins and caps, in the event's own
                // color.
                Polyline line = new Polyline();
                line.setWidth(10f);
                line.getPaint().setStrokeJoin(Paint.Join.ROUND);
                line.getPaint().setStrokeCap(Paint.Cap.ROUND);
                line.setColor(item.color);
                line.setPoints(geoPoints);
                mapView.getOverlays().add(line);
                routeOverlays.add(line);
            }
        }

        // Renders clusters once, after every event's items have been added.
        eventOverlay.refresh();

        // The list is rebuilt only while it is shown.
        if (listVisible) {
            showEventList(collection);
        }

        if (skipClearOverlays && selectedEvent != null) {
            RoadEvent selectedEvent = this.selectedEvent;
            // Highlights the kept event again without scrolling, which selectRoad does when
            // scrollToBounds is false.
            selectRoad(selectedEvent, false);
        }
    }
	
	private void reloadMap() {
		refreshMap(null, false);
	}
	
	/**
	 * Moves the map to show the given points: bounds for two or more points, or a center at zoom
	 * 12 for one point; an empty list leaves the map as it is.
	 */
	private void fitToPoints(List points) {
		if (points.isEmpty()) {
			return;
		}

        // The map listener is detached while the view moves in code, and MapTapCloseListener is
        // attached after the move.
        mapView.setMapListener(null);
		if (points.size() > 1) {
			ArrayList geoPoints = new ArrayList();

            for (GeoPoint gp : (List<GeoPoint>)points) {
                geoPoints.add(gp);
            }
            BoundingBox box = BoundingBox.fromGeoPoints(geoPoints);

			// adjust map scale
			mapView.setMapListener(null);
			mapView.zoomToBoundingBox(box, false);
	
		} else {
			
			final GeoPoint point = (GeoPoint) points.get(0);
			
			mapView.setMapListener(null);
			
			mapView.getController().setCenter(point);
			mapView.getController().setZoom(12);
			
		}
		
		mapView.setMapListener(new org.osmdroid.events.DelayedMapListener(new MapTapCloseListener(this)));
	}

	/**
	 * Shows a short toast and returns false when the map view was never found.
	 */
	private boolean isMapReady() {
		if (mapView == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT)
					.show();
			return false;
		} 
		
		return true;
	}

    /**
     * Removes every overlay, including the back-press overlay, without rebuilding anything.
     */
    public void onClearMap(View view) {
        if (!isMapReady()) {
			return;
		}
		mapView.getOverlays().clear();
	}

    /**
     * Clears the overlays, then rebuilds them for the current viewport and filter.
     */
    public void onResetMap(View view) {
       	if (!isMapReady()) {
			return;
		}

        mapView.getOverlays().clear();
        refreshMap(null, false);
    }

    @Override
	public void onBackPressed() {
        try {
            new AlertDialog.Builder(this).setIcon(
                    R.drawable.alert).setTitle(
                    R.string.quit).setMessage(
                    R.string.really_quit).setPositiveButton(
                    R.string.yes, new QuitConfirmListener(this)).setNegativeButton(
                    R.string.no, null).show();
        } catch (Exception ex) {
            getParent().onBackPressed();
        }
	}

    /**
     * The first call zooms to 12; later calls keep the current zoom, so a user at zoom 15 stays at
     * 15 while the map pans to the fix.
     */
    private void centerOnLocation(Location location) {
		if (mapView != null) {
			zoomLevel = zoomLevel == 0 ? 12 : mapView.getZoomLevel();

			mapView.getController().animateTo(new GeoPoint(location
					.getLatitude(), location
					.getLongitude()));
			mapView.getController().zoomTo((int) zoomLevel);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		TabHost tabHost = (TabHost) TsdGuiActivity.getInstance().findViewById(
				android.R.id.tabhost);
		if (tabHost.getCurrentTab() != 0) {
            boolean hasMapPoints = false;
			tabHost.setCurrentTab(0);
			if (mapView != null) {

				selectedRoad = intent.getIntExtra(
						getString(R.string.selected_road), 0);

				final int roadId = selectedRoad;

                if (trackingEnabled) {
                    setTrackingEnabled(false);
                }

				currentRoadId = roadId;
				clearOverlays();
				List points = new ArrayList();

                if (TrafficEventsCollection.getInstance(null).getEventsAtLocation(roadId) != null) {
                    for (RoadEvent it : (List<RoadEvent>) TrafficEventsCollection.getInstance(null).getEventsAtLocation(roadId)) {
                        // The lead point falls back from the start to the end to the affected
                        // location; for example, an event with no start location but an end
                        // location is placed at its end.
                        TrafficItem leadPoint = it.findLocation(LocationRole.START_LOCATION);
                        leadPoint = leadPoint == null ? it.findLocation(LocationRole.END_LOCATION) : leadPoint;
                        leadPoint = leadPoint == null
                                ? it.findLocation(LocationRole.AFFECTED_LOCATION)
                                : leadPoint;
                        // ignore low-priority events
                        if ((it.eventType.ordinal()) < minPriority.ordinal() || leadPoint == null) {
                            continue;
                        }
                        it.getNumericCode();
                        GeoPoint geoPoint = new GeoPoint(leadPoint.latitude, leadPoint.longitude);
                        points.add(geoPoint);
                        hasMapPoints = true;
                    }
                    // fitToPoints runs only if at least one point was found, so an empty road
                    // leaves the map where it was.
                    if (hasMapPoints) {
                        fitToPoints(points);
                    }
                }
            }
        }
    }

	/**
	 * Showing the list always works, but hiding it only happens with no selection, so a selected
	 * event or cluster keeps the list open; landscape ignores the toggle.
	 */
	protected final void toggleList() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
		if (listVisible) {
			if (hasNoSelection()) {
                cycleGroup.setSelected(R.id.up_down_icon, false);
                setListVisible(false);
			}
		} else {
            cycleGroup.setSelected(R.id.up_down_icon, true);
			setListVisible(true);			
		}
	}

	/**
	 * True only when no cluster events and no single event are selected.
	 */
	final boolean hasNoSelection() {
        return selectedEvents.isEmpty() && selectedEvent == null;
    }

	protected final void setListVisible(Boolean visible) {
		listVisible = visible;
		eventsList.setVisibility(visible ? View.VISIBLE : View.GONE);

		// hide the empty view as well
		if (!visible) {
			// A hidden list also hides its empty view, which would otherwise stay on screen.
			eventsList.getEmptyView().setVisibility(View.GONE);	
		}
			
	}

	/**
	 * Sorts the given list in place, newest first, so callers passing selectedEvents see it
	 * reordered. Returns the number of rows, or 0 after installing an empty adapter for a null or
	 * empty list.
	 */
	final int showEventList(List list) {
		if (list != null && list.size() > 0) {
            Collections.sort(list, new NewestFirstComparator(this));
			EventListAdapter adapter = new EventListAdapter(this, list, selectedEvent);

            eventsList.setAdapter(adapter);
            if (selectedEvent != null) {
                // Scrolls to the selected event; indexOf gives -1 when it is not in the shown
                // list.
                selectedListPosition = list.indexOf(selectedEvent);
                eventsList.setSelection(selectedListPosition);
            }

            return list.size();

        } else {
            eventsList.setAdapter(new EventListAdapter(this, new ArrayList()));
        }

        return 0;
	}
	
	/**
	 * Does nothing when the state is unchanged. Otherwise it syncs the GPS toggle icon, recenters
	 * on the last fix when enabling, and posts a FollowLocationEvent for other subscribers.
	 */
	protected final void setTrackingEnabled(Boolean enabled) {
		if (trackingEnabled == enabled) {
			return;
		}

        if (cycleGroup.isSelected(R.id.toggle_gps) != enabled) {
            cycleGroup.setSelected(R.id.toggle_gps, enabled);
        }

        if (enabled) {
            trackingEnabled = true;
            if (lastLocation != null) {
                centerOnLocation(lastLocation);
            }
            de.greenrobot.event.EventBus.getDefault().post(new FollowLocationEvent(true));

        } else {
            trackingEnabled = false;
            de.greenrobot.event.EventBus.getDefault().post(new FollowLocationEvent(false));
        }

    }

	/**
	 * EventBus calls the onEventMainThread handlers on the main thread, so they can touch views
	 * directly.
	 */
	public void onEventMainThread(LoadingStartedEvent event) {
		progressBar.setVisibility(View.VISIBLE);
		dateTitle.setVisibility(View.GONE);
		syncIcon.setVisibility(View.GONE);
	}
	
	public void onEventMainThread(DataLoadingEvent event) {
        showLoading();
	}

	public void onEventMainThread(EventsChangedEvent event) {
		showUpdating();
	}
	
	public void onEventMainThread(DataUpdatedEvent event) {
		// The event data is cast to Date; the event data in ErrorEvent is cast to String in the
		// same way.
		showLastUpdate((Date) event.getData());
	}
	
	public void onEventMainThread(ErrorEvent event) {
		ImaLog.INSTANCE.debug("OsmMapActivity", "received data load error event");
		showStatusText((String) event.getData());
	}

    /**
     * Returns the events at or above minPriority that touch the visible box. An event qualifies if
     * one of its locations lies in the box, or if its path has more than two points and any one of
     * them lies in the box.
     */
    final List getVisibleEvents() {
        List roads = TrafficEventsCollection.getInstance(getApplicationContext()).getEvents();
        List result = new ArrayList();
        BoundingBox box = mapView.getProjection().getBoundingBox();
        LatLng latLng;
        for (RoadEvent road : (List<RoadEvent>)roads) {
            if ((road.eventType.ordinal()) >= (minPriority.ordinal())
                    && !road.getLocationsIn(box).isEmpty()) {
                result.add(road);
            } else if ((road.eventType.ordinal()) >= (minPriority.ordinal())
                    && road.allLocations != null && road.allLocations.size() > 2) {
                // the event's path crosses the visible area
                for (Iterator locationIterator = road.allLocations.iterator(); locationIterator.hasNext();) {
                    latLng = (LatLng) locationIterator.next();

                    if (box.contains(latLng.b, latLng.c)) {
                        result.add(road);
                        break;
                    }
                }
            }
        }

        return result;
    }

	/**
	 * Shows a status message in place of the time; the date title keeps its current visibility.
	 */
	private void showStatusText(String statusMsg) {
		progressBar.setVisibility(View.GONE);
		syncIcon.setVisibility(View.VISIBLE);
		dateField.setText(statusMsg);
	}

    /**
     * A null timestamp keeps the existing text; the map is reloaded in every case.
     */
    private void showLastUpdate(Date timestamp) {

        progressBar.setVisibility(View.GONE);

        syncIcon.setVisibility(View.VISIBLE);
        dateTitle.setVisibility(View.VISIBLE);

        if (timestamp != null) {
            dateField.setText(timeFormat.format(timestamp));
        }

        reloadMap();
    }

	private void showUpdating() {
		progressBar.setVisibility(View.VISIBLE);
		dateTitle.setVisibility(View.GONE);
		dateField.setText(getString(R.string.update_status_events_update));
		syncIcon.setVisibility(View.GONE);
	}

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        dateTitle.setVisibility(View.GONE);
        syncIcon.setVisibility(View.GONE);
        dateField.setText(getString(R.string.update_status_load_data));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("list.visible", listVisible);
        savedInstanceState.putFloat("map.zoom", mapView.getZoomLevel());
        savedInstanceState.putParcelable("map.center", (GeoPoint) mapView.getMapCenter());
        savedInstanceState.putBoolean("location.track.enabled", trackingEnabled);
        savedInstanceState.putInt("min.priority.level", minPriority.ordinal());
        savedInstanceState.putString("last.update", dateField.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
							long id) {
        selectedListPosition = position;
        autoRecenter = false;
		selectRoad((RoadEvent) parent.getAdapter().getItem(position), true);
	}

    /**
     * Replaces the current selection with the given event and draws one highlight marker per
     * location, hiding the clustered marker at each one. When scrollToBounds is true it fits the
     * map to those markers, and it then rebuilds the list with the selection shown.
     */
    private void selectRoad(RoadEvent item, boolean scrollToBounds) {

        Marker marker;
        // Resets the road chosen through onNewIntent.
        currentRoadId = 0;
        clearOverlays();
        selectedEvent = item;

        // Tracking is turned off so the next location fix does not pull the map away from the
        // selection.
        if (trackingEnabled) {
            setTrackingEnabled(false);
        }

        // A null event or one below the priority filter ends with nothing selected.
        if (item == null || (item.eventType.ordinal()) < (minPriority.ordinal())) {
            selectedEvent = null;
            return;
        }

        List list = item.getLocations();
        ArrayList points = new ArrayList();

        marker = null;

        for (TrafficItem it : (List<TrafficItem>)list) {
            // The numeric code is only used as an icon index; codes of 16 or more fall back to
            // icon 0, because the icon arrays hold exactly 16 slots.
            byte iconIndex = (byte) (item.getNumericCode() >= 16 ? 0 : item.getNumericCode());
            GeoPoint geoPoint = new GeoPoint(it.latitude, it.longitude);

            points.add(geoPoint);

            marker = new Marker(mapView);
            // Anchors the icon at its bottom center, so the pin tip sits on the location; no info
            // window is attached.
            marker.setAnchor(0.5f, 1f);
            marker.setIcon(getIcon(iconIndex, true));
            marker.setPosition(geoPoint);
            marker.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);
            mapView.getOverlays().add(marker);

            // hide the clustered marker of this location while it is selected
            Marker proxyItem = clusterRenderer
                    .getMarker(it);
            if (proxyItem != null) {
                proxyItem.setEnabled(false);
            }

            overlaysAdded = true;
            if (!entriesByTitle.containsKey(item.title)) {
                entriesByTitle.put(item.title, new ArrayList());
            }
            List entries = (List) entriesByTitle.get(item.title);
            // The entry records the zoom bucket the icon was built for, 1 at zoom 9 or below and 2
            // above, so updateOverlays can rebuild it when the bucket changes.
            entries.add(new OverlayEntry(this, marker, zoomBucket + 1));
        }

        BoundingBox box = BoundingBox.fromGeoPoints(points);
        if (scrollToBounds) {
            mapView.setOnGenericMotionListener(new MapMotionListener(this));
            if (!list.isEmpty()) {
                // Several locations zoom to their bounds with a dp-based padding; a single
                // location centers on its marker and keeps the current zoom.
                if (list.size() > 1) {
                    autoRecenter = false;

                    int padding = ImageCycler.dpToPx(this);
                    mapView.setPadding(padding, padding, padding, padding);

                    mapView.zoomToBoundingBox(box, false);
                } else {
                    autoRecenter = false;
                    mapView.getController().setCenter(marker.getPosition());
                    mapView.getController().setZoom(mapView.getZoomLevel());

                }
            }
        }

        // refresh the list and scroll to the selected item
        showEventList(getDisplayedEvents());
        // Uses the row from onItemClick or from showEventList's lookup.
        eventsList.setSelection(selectedListPosition);
    }

    /**
     * Undoes a selection: it removes every highlight marker, shows the selected event's clustered
     * markers again and empties both selection holders. The markers are re-enabled before
     * selectedEvent is set to null, because the loop reads its locations.
     */
    final void clearOverlays() {

        selectedEvents.clear();

        if (entriesByTitle != null && !entriesByTitle.isEmpty()) {
            Iterator e = entriesByTitle.entrySet().iterator();
            while (e.hasNext()) {
                Map.Entry entry = (Map.Entry) e.next();
                for (OverlayEntry oe : (List<OverlayEntry>)entry.getValue()) {
                    oe.overlay.remove(mapView);
                }
            }

            entriesByTitle.clear();
        }

        if (selectedEvent != null) {

            // show the clustered markers again
            for (TrafficItem it : (ArrayList<TrafficItem>)selectedEvent
                    .locations) {
                Marker proxyItem = clusterRenderer
                        .getMarker(it);
                if (proxyItem != null) {
                    proxyItem.setEnabled(true);
                }
            }
            selectedEvent = null;
        }
    }

    /**
     * Type must be 0 to 15 to index the arrays. Example: at zoom 11, big true gives bigIcons and
     * false gives mediumIcons; at zoom 8 they give mediumIcons and smallIcons.
     */
    private Drawable getIcon(int type, boolean big) {
        Drawable result = big ? mediumIcons[type] : smallIcons[type];
        if (mapView.getZoomLevel() > 9) {
            result = big ? bigIcons[type] : mediumIcons[type];
        }
        return result;
    }

    /**
     * Events from a tapped cluster take precedence over the events in the viewport.
     */
    final List getDisplayedEvents() {
        if (selectedEvents != null && !selectedEvents.isEmpty()) {
            return selectedEvents;
        } else {
            return getVisibleEvents();
        }
    }

	/**
	 * Toggles the list and selects the tapped item's event; unlike selectTrafficItem it leaves
	 * autoRecenter unchanged.
	 */
	public final boolean onItemTapped(TrafficItem item) {
		toggleList();
		selectRoad(item.event, true);
		return true;
	}

	/**
	 * Rebuilds highlight markers whose zoom bucket no longer matches, then either clears a stale
	 * selection or reloads the map as described for overlaysAdded and autoRecenter. Example:
	 * zooming from 9 to 10 sets zoomBucket to 1, and entries with index 1 get new markers with
	 * bigIcons and index 2. It always returns false.
	 */
	public final boolean updateOverlays() {
		zoomBucket = mapView.getZoomLevel() > 9 ? 1 : 0;
        List list = getVisibleEvents();

        int iconNo;

		for (RoadEvent it : (List<RoadEvent>)list) {
			if (it.eventType.ordinal() < minPriority.ordinal()) {
				continue;
			}

			Iterator i = it.getLocations().iterator();

			int maxNo = 16;

			while (i.hasNext()) {
				TrafficItem leadPoint = (TrafficItem) i
						.next();
				// Locations with a zero latitude or longitude are skipped.
				if (leadPoint == null || leadPoint.longitude == 0 || leadPoint.latitude == 0) {
					continue;

				}

                iconNo = (it.getNumericCode());
                iconNo = (iconNo >= maxNo ? 0 : iconNo);

				List entries = (List) entriesByTitle
						.get(it.title);
				// the marker was added to the overlay
				if (entries != null) {

					for (OverlayEntry entry : (List<OverlayEntry>)entries) {
						// recreate markers that were built for another zoom bucket
						if (entry.index != zoomBucket + 1) {
							GeoPoint position = entry.overlay.getPosition();
							entry.overlay.remove(mapView);
							entry.overlay = new Marker(
									mapView);
							entry.overlay.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);
							entry.overlay.setAnchor(0.5f, 1f);
							entry.overlay.setIcon(getIcon((byte) iconNo, true));
							entry.overlay.setPosition(position);
							// Rebuilt markers get the click listener, so tapping one also
							// suppresses the next reload.
							entry.overlay.setOnMarkerClickListener(this);
							mapView.getOverlays().add(
									entry.overlay);
							entry.index = zoomBucket + 1;

						}
					}
				}
			}

		}
		if (this.selectedEvent != null && !overlaysAdded) {
			clearOverlays();
		} else {
			overlaysAdded = false;
		}

        if (autoRecenter) {
			reloadMap();
        } else {
            // skip reloading for one update
            autoRecenter = true;
        }

        return false;
    }

	/**
	 * Turns off autoRecenter so the next overlay update keeps the new highlight, then toggles the
	 * list and selects the item's event with scrolling.
	 */
	private boolean selectTrafficItem(TrafficItem item) {
		autoRecenter = false;
		toggleList();
		selectRoad(item.event, true);
		return true;
	}

	@Override
	public final boolean onClusterTap(ClusterGroup group) {
		try {
			autoRecenter = false;

			GeoPoint center = group.getPosition();

			// Clears the previous selection first, so the list holds only this cluster's events.
			clearOverlays();

			int newZoom = mapView.getZoomLevel() + 1;

			// do not zoom past the maximum level
			newZoom = newZoom < mapView.getMaxZoomLevel() ? newZoom
					: mapView.getMaxZoomLevel();

			mapView.getController().setCenter(center);
			mapView.getController().setZoom(newZoom);

			for (TrafficItem item : (Collection<TrafficItem>)group.getItems()) {
				if (!selectedEvents.contains(item.event)) {
					selectedEvents.add(item.event);
				}
			}
			showEventList(selectedEvents);

			toggleList();

			return true;
		} catch (Exception ignored) {
		}

        return false;
    }


    @Override
    public final boolean onMarkerClick(Marker marker, MapView map) {
        // Its only effect is to skip the next automatic reload; the false result does not claim
        // the click.
        autoRecenter = false;
        return false;
    }

    @Override
	public void onLocationChanged(Location location) {
        lastLocation = location;
        de.greenrobot.event.EventBus.getDefault().post(location);

        if (trackingEnabled) {
            centerOnLocation(lastLocation);
        }
    }

    /**
     * Example: with the list shown and a 1200 px map layout the toast sits 600 px above the
     * bottom; otherwise it sits three times the panel height up, so 240 px for an 80 px panel.
     */
    static void showToast(OsmMapActivity activity, String text, int xOffset) {
        // place the toast above the list when it is shown, else above the panel
        int yOffset = activity.cycleGroup.isSelected(R.id.up_down_icon)
                ? activity.findViewById(R.id.main_map_layout).getHeight() / 2
                : activity.transparentPanel.getHeight() * 3;
        Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, xOffset, yOffset);
        toast.show();
    }

    /**
     * Provider and status changes need no handling here; only the fixes in onLocationChanged are
     * used.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
