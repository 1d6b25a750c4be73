/*
 * Shows traffic events from a shared cache on a Google map, as clustered markers and coloured
 * route polylines, next to a list of events sorted by date. onCreate builds the toolbar toggles,
 * restores saved state and preloads three sizes of marker icons, and initMap routes map and
 * cluster callbacks back to this activity. List clicks, map clicks, cluster clicks and camera
 * changes all work through clearMarkers, selectEvent and refreshMap. These share selectedEvent,
 * selectedEvents, eventMarkers and minPriority. Between onResume and onPause, loader progress
 * arrives as EventBus events that update the status line, and each completed update redraws the
 * markers.
 */
package com.sollevik.imawt.android.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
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
import com.sollevik.imawt.android.events.DataLoadingEvent;
import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.events.EventsChangedEvent;
import com.sollevik.imawt.android.events.FollowLocationEvent;
import com.sollevik.imawt.android.events.LoadingStartedEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.CollectionState;
import com.sollevik.imawt.android.tsd.cache2.TrafficLocation;
import com.sollevik.imawt.android.tsd.cache2.TrafficCache;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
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
import com.sollevik.svg.icons.IconPair;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the listener for list item clicks, forwarded touches, camera changes, map
 * clicks, cluster clicks and cluster item clicks, so every one of these interactions ends up in
 * the methods below.
 */
public class GMapActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        TouchCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        ClusterManager.OnClusterClickListener, ClusterManager.OnClusterItemClickListener {

    static final LatLng ALPINE_CENTER = new LatLng(47.46, 12.74);
    static final LatLng SOUTHERN_CENTER = new LatLng(36.83, 15.18);
    static final LatLng APULIA_CENTER = new LatLng(40.31, 18.52);
    static final LatLng NORTHWEST_CENTER = new LatLng(45.12, 6.81);

    /**
     * Shared static formatter producing 24-hour times such as 14:05. It is used only by
     * showLastUpdate, and every shown call path to that method runs on the main thread.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private ListView eventsList;
    /**
     * Holds the four toolbar cyclers. Later code reads and sets their selection by view id
     * (up_down_icon, filter, toggle_gps), so a cycler that failed to build in onCreate is simply
     * absent.
     */
    CycleGroup buttonGroup;
    private ImageView syncIcon;
    private ImageView gpsIcon;
    private ImageView upDownIcon;
    private ImageView filterIcon;
    private ProgressBar progressBar;
    private TextView dateField;
    private TextView dateTitle;
    LinearLayout transparentPanel;

    /*
     * Map properties.
     */
    GoogleMap googleMap;
    /**
     * Created once in initMap and null until the map fragment has provided a map.
     */
    ClusterManager clusterManager;
    /**
     * Replaced on every refreshMap. selectEvent and clearMarkers look up cluster markers through
     * the current instance, so they only see markers from the latest refresh.
     */
    private DefaultClusterRenderer clusterRenderer;
    /**
     * Set by selectEvent when it adds selection markers. onCameraChange uses it to keep the
     * selection through the first camera change after a selection and clears it afterwards, so the
     * next camera change drops the selection.
     */
    private boolean markersAdded;

    /**
     * Boxed flag. In landscape it is always true, because the list is part of the horizontal
     * layout.
     */
    private Boolean listVisible = false;
    /**
     * Captured once in onCreate. It picks the layout, and in landscape it stops
     * updateListVisibility from hiding the list.
     */
    private int orientation;
    /**
     * Zero means moveCameraToLocation has not moved the camera yet. After the first move it holds
     * a non-zero zoom.
     */
    private float zoomLevel = 0;

    /**
     * Last position handled by onCameraChange. It stays null until the first callback, so that
     * first callback skips the marker re-icon pass.
     */
    private CameraPosition cameraPosition;

    /**
     * Position of the selected event in the list.
     */
    private int selectedIndex = -1;

    /**
     * Read from the intent extra whose key is the text of the selected_road string, with 0 as the
     * default.
     */
    private int selectedRoadIndex;

    /**
     * Event currently highlighted with selection markers. clearMarkers resets it to null.
     */
    TrafficEvent selectedEvent;

    /**
     * Maps an event title to the list of MarkerHolder objects for its selection markers. Events
     * that share a title also share one list.
     */
    Map eventMarkers = new HashMap(16);

    /**
     * Events of the last clicked cluster, each added once. getDisplayedEvents prefers this list
     * over the filtered events whenever it is non-empty.
     */
    List selectedEvents = new ArrayList();

    /**
     * Events whose category ordinal is below this ordinal are left out of the map, the list and
     * selection. The filter toggle switches between VERY_LOW and HIGH.
     */
    private Priority minPriority = Priority.VERY_LOW;

    /**
     * Each of the three arrays has 16 entries, indexed by event numeric code. Callers map codes of
     * 16 or more to 0 before indexing.
     */
    private BitmapDescriptor[] bigMarkerIcons;
    private BitmapDescriptor[] mediumMarkerIcons;
    private BitmapDescriptor[] smallMarkerIcons;

    private List routePolylines = new ArrayList();

    /**
     * 0 at zoom 9 or less and 1 above that. Holders store zoomBucket + 1, so a generation of 1 or
     * 2 records which zoom range a marker's icon was chosen for.
     */
    private int zoomBucket = 0;
    float defaultZoom = 5;
    LatLng savedCenter = null;

    /**
     * When tracking is switched on, setLocationTracking centres the camera on this value if it is
     * non-null.
     */
    Location lastLocation;
    boolean trackingEnabled;

    int[] intArray;

    /**
     * Fed by handleTouch with touches forwarded from the TouchFrameLayout. onDestroy sets it to
     * null.
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * Road index set by selectRoad. selectEvent resets it to 0.
     */
    private int pendingSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation has to be known before setContentView, because it chooses between the
        // portrait and horizontal layouts.
        orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.gmap_layout);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listVisible = true;
            setContentView(R.layout.gmap_layout_horizontal);
        }

        buttonGroup = new CycleGroup();

        eventsList = (ListView) findViewById(R.id.traffic_events_list_v);
        eventsList.setEmptyView(findViewById(R.id.empty));

        syncIcon = (ImageView) findViewById(R.id.sync_icon);
        gpsIcon = (ImageView) findViewById(R.id.toggle_gps);
        filterIcon = (ImageView) findViewById(R.id.filter);
        upDownIcon = (ImageView) findViewById(R.id.up_down_icon);

        // Each cycler is added to buttonGroup so that later setSelected calls by id can find it.
        // If any icon setup throws, the error is logged and onCreate carries on without the
        // remaining cyclers.
        try {
            ImageCycler ic = new ImageCycler(this, syncIcon, new GMapReloadClickListener(this),
                    new IconPair[] {
                            new IconPair(R.raw.refresh, R.raw.refresh_selected)
                    });
            buttonGroup.addItem(ic);

            ToggleCycler locationCycler = new ToggleCycler(this, gpsIcon, new GpsToggleListener(this),
                    new IconPair(R.raw.track, R.raw.track_selected), (byte) 0);
            buttonGroup.addItem(locationCycler);

            ToggleCycler filterCycler = new ToggleCycler(this, filterIcon, new GMapFilterToggleListener(this),
                    new IconPair(R.raw.filter, R.raw.filter_selected), (byte) 0);
            buttonGroup.addItem(filterCycler);

            // The up/down cycler gets a pair of icon pairs, up and down, instead of a single pair.
            ToggleCycler upDownCycler = new ToggleCycler(this, upDownIcon, new GMapUpDownToggleListener(this),
                    new ImageFramePair(new IconPair(R.raw.arrow_up, R.raw.arrow_up_selected),
                            new IconPair(R.raw.arrow_down, R.raw.arrow_down_selected)));
            buttonGroup.addItem(upDownCycler);
        } catch (Exception e) {
            e.printStackTrace();
            ImaLog.INSTANCE.logError("GMapActivity", null, e);
        }

        Date date = null;

        dateField = (TextView) findViewById(R.id.date_field);

        // The keys read here are the ones written by onSaveInstanceState.
        if (savedInstanceState != null) {
            trackingEnabled = savedInstanceState.getBoolean("location.track.enabled");
            // The priority is stored as its ordinal and rebuilt through Priority.values(), which
            // relies on the enum order being the same at save and restore.
            minPriority = Priority.values()[savedInstanceState.getInt("min.priority.level")];
            defaultZoom = savedInstanceState.getFloat("map.zoom");
            savedCenter = savedInstanceState.getParcelable("map.center");
            // Landscape forces the list visible whatever flag was saved.
            listVisible = orientation == Configuration.ORIENTATION_LANDSCAPE || savedInstanceState.getBoolean("list.visible");
            // When no text was saved, the field_last_upd_date string is shown instead.
            dateField.setText(savedInstanceState.getString("last.update",
                    getString(R.string.field_last_upd_date)));

            if (listVisible) {
                buttonGroup.setSelected(R.id.up_down_icon, true);
            }

            // Only HIGH lights the filter button, which matches the two values setPriorityFilter
            // sets.
            if (minPriority == Priority.HIGH) {
                buttonGroup.setSelected(R.id.filter, true);
            }
        } else {
            // On a fresh start, the follow-location preference decides the initial tracking state.
            trackingEnabled = AppUtils.isFollowLocationEnabled(this);
        }

        if (trackingEnabled) {
            buttonGroup.setSelected(R.id.toggle_gps, true);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_small);
        dateTitle = (TextView) findViewById(R.id.date_title);

        transparentPanel = (LinearLayout) findViewById(R.id.transparent_panel);
        transparentPanel.setOnClickListener(new GMapNoopClickListener(this));

        // GestureListener receives the touches that handleTouch forwards from the frame layout.
        gestureDetector = new GestureDetectorCompat(this, new GestureListener(this));

        TouchFrameLayout tfl = (TouchFrameLayout) findViewById(R.id.touchFrameLayout);
        tfl.setTouchCallback(this);

        eventsList.setOnItemClickListener(this);

        // Indices 0 to 15 are turned into strings such as "7" to look up drawables. Each one is
        // decoded once here so that markers can reuse the descriptors.
        bigMarkerIcons = new BitmapDescriptor[16];
        for (int i = 0; i < 16; i++) {
            bigMarkerIcons[i] = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), IconCache.getDrawableId(String.valueOf(i), IconSize.BIG)));
        }

        mediumMarkerIcons = new BitmapDescriptor[16];
        for (int i = 0; i < 16; i++) {
            mediumMarkerIcons[i] = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), IconCache.getDrawableId(String.valueOf(i), IconSize.MEDIUM)));
        }

        smallMarkerIcons = new BitmapDescriptor[16];
        for (int i = 0; i < 16; i++) {
            smallMarkerIcons[i] = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), IconCache.getDrawableId(String.valueOf(i), IconSize.SMALL)));
        }

        ImaLog.INSTANCE.debug("GMapActivity", "is storage updated: " + TrafficCache.hasEvents());

        // If the fragment has no map yet, initMap returns early and onResume tries again.
        initMap();

        if (TrafficCache.hasEvents()) {

            // The cache may report events while its static instance is still null. In that case
            // date stays null, and showLastUpdate leaves the date text unchanged.
            if (TrafficCache.instance != null) {
                date = TrafficCache.instance.state.stateChangedAt;
            }

            showLastUpdate(date);
        }
    }

    @Override
    public final void handleTouch(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The isRegistered check allows onResume to run again without registering this activity a
        // second time, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Once googleMap is set, this call does nothing.
        initMap();

        eventsList.getEmptyView().setVisibility(View.GONE);

        ServiceState state;

        try {
            // The loader service state is looked up by the service's class name. Each state maps
            // to one status display.
            state = BaseTimedService.getState(EventsLoaderService.class.getName());

            switch (state) {

                case DATA_LOADING:
                    showLoading();
                    break;

                case DATA_UPDATING:
                    showUpdating();
                    return;

                case DATA_LOAD_ERROR:
                    showStatus(getString(R.string.field_data_load_error));
                    break;

                case DATA_UPDATE_ERROR:
                    showStatus(getString(R.string.field_data_update_error));
                    break;

                // Shows the cache's change time and, through showLastUpdate, redraws the markers.
                case DATA_UPDATED:
                    showLastUpdate(TrafficCache.getInstance(this).state.stateChangedAt);
                    break;
            }
        } catch (Exception e) {

            // Any failure, including a null state (a switch on null throws), is logged and the
            // status display is left as it was.
            ImaLog.INSTANCE.error("GMapActivity", "error read eventloader service state");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events are only delivered while the activity
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Initialize map.
     */
    private void initMap() {
        // Runs its body only until a map has been obtained. After that, every call returns
        // straight away.
        if (googleMap == null) {

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            mapFragment.K = true;

            googleMap = mapFragment.b();

            // Check if we were successful in obtaining the map.

            if (googleMap == null) {
                // No map yet: nothing else is set up, and a later call retries.
                return;
            }

            UiSettings uiSettings = googleMap.d();
            try {
                uiSettings.a.a(false);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            uiSettings = googleMap.d();
            try {
                uiSettings.a.c(false);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            try {
                googleMap.a.c(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // The listener receives the activity so that location updates can reach it.
            LocationChangeListener locationListener = new LocationChangeListener(this);
            try {
                googleMap.a.a(new com.google.android.gms.maps.e(googleMap, locationListener));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            // The cluster manager uses a ClusterMarkerManager built for this activity and this
            // map.
            clusterManager = new ClusterManager(this, googleMap,
                    new ClusterMarkerManager(this, googleMap));

            clusterManager.a(clusterRenderer = new GMapClusterRenderer(this));

            // Point the map's listeners at the listeners implemented by the cluster
            // manager.
            try {
                googleMap.a.a(new com.google.android.gms.maps.d(googleMap, clusterManager));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

            // The activity receives the cluster and cluster-item clicks through the onClusterClick and
            // onClusterItemClick callbacks.
            clusterManager.h = this;
            clusterManager.f.a((ClusterManager.OnClusterClickListener) this);

            clusterManager.g = this;
            clusterManager.f.a((ClusterManager.OnClusterItemClickListener) this);

            refreshMap(null, false);

            // The fragment's view is used to check the view tree observer. The camera listener and
            // the global layout listener are attached only while that observer is alive.
            View mapView = getSupportFragmentManager().findFragmentById(R.id.map).Q;

            if (mapView.getViewTreeObserver().isAlive()) {
                googleMap.setOnCameraChangeListener(this);

                try {
                    googleMap.a.a(new com.google.android.gms.maps.g(googleMap, this));
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                // GlobalLayoutListener gets both the activity and the map view.
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, mapView));
            }

            refreshMap(null, false);
        }
    }

    /**
     * A null priority keeps the current filter. When isSelect is false, the selection markers and
     * selectedEvent are cleared first. When it is true, selectedEvent is reselected after the
     * rebuild without animating the camera. Every shown caller passes false.
     */
    void refreshMap(Priority priority, boolean isSelect) {
        if (priority != null) {
            minPriority = priority;
        }

        if (!isSelect) {
            clearMarkers();
        }

        // The map is cleared and the cluster items are reset before re-adding, so each refresh
        // starts from an empty map. The cluster renderer is recreated to match the new
        // marker set.
        googleMap.c();
        clusterManager.a();
        clusterManager.a(clusterRenderer = new GMapClusterRenderer(this));
        eventMarkers.clear();
        selectedEvents.clear();
        routePolylines.clear();

        List filteredEvents = getFilteredEvents();
        // Only the part of each event that lies inside the visible region is added to the
        // clustering, so markers outside the current view are not created.
        LatLngBounds bounds = googleMap.e().a().f;

        for (TrafficEvent te : (List<TrafficEvent>) filteredEvents) {

            List locations = te.getLocationsIn(bounds);
            // The write lock is held while an event's locations are added and is released in
            // finally, even when adding throws.
            clusterManager.e.writeLock().lock();
            try {
                clusterManager.d.a(locations);
            } finally {
                clusterManager.e.writeLock().unlock();
            }

            // An event's items are route points. Each event with at least one point draws a
            // polyline in the event's colour with width 10.
            if (!te.items.isEmpty()) {
                PolylineOptions polylineOptions = new PolylineOptions();
                for (LatLng pp : (List<LatLng>) te.items) {
                    polylineOptions.b.add(pp);
                }

                polylineOptions.d = te.color;
                polylineOptions.c = 10;
                routePolylines.add(googleMap.addPolyline(polylineOptions));
            }
        }

        clusterManager.b();

        // The list is rebuilt only while it is visible.
        if (listVisible) {
            sortAndShowList(filteredEvents);
        }

        if (isSelect && selectedEvent != null) {
            selectEvent(selectedEvent, false);
        }
    }

    private void refreshMarkers() {
        refreshMap(null, false);
    }

    /**
     * Fit map boundaries to provided location points.
     *
     * @param positions
     */
    private void fitBounds(List positions) {
        // An empty list returns without moving the camera.
        if (positions.isEmpty()) {
            return;
        }

        CameraUpdate update;

        // Two or more points fit the camera to their bounds with 50 px padding. A single point is
        // centred at zoom 12.
        if (positions.size() > 1) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            LatLng loc;
            for (Iterator localIterator = positions.iterator(); localIterator.hasNext(); boundsBuilder.include(loc)) {
                loc = (LatLng) localIterator.next();
            }
            update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
        } else {
            LatLng position = (LatLng) positions.get(0);
            CameraPosition.Builder cpb = new CameraPosition.Builder();
            cpb.b = 12;
            cpb.a = position;
            update = CameraUpdateFactory.newCameraPosition(cpb.build());

        }

        // This activity is removed as camera listener during this call and set again straight
        // after it.
        googleMap.setOnCameraChangeListener(null);
        googleMap.a(update);
        googleMap.setOnCameraChangeListener(this);

    }

    /**
     * Shows a short toast and returns false while no map has been obtained. Callers then do
     * nothing.
     */
    private boolean checkMapReady() {
        if (googleMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void onClearMap(View view) {
        if (!checkMapReady()) {
            return;
        }
        googleMap.c();
    }

    public void onResetMap(View view) {
        if (!checkMapReady()) {
            return;
        }
        googleMap.c();
        refreshMap(null, false);
    }

    @Override
    public void onBackPressed() {
        try {
            // Asks for confirmation before quitting, and QuitClickListener handles the yes answer.
            // If the dialog cannot be built or shown, back handling is passed to the parent
            // activity.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.alert)
                    .setTitle(R.string.quit)
                    .setMessage(R.string.really_quit)
                    .setPositiveButton(R.string.yes, new QuitClickListener(this))
                    .setNegativeButton(R.string.no, null).show();
        } catch (Exception e) {
            getParent().onBackPressed();
        }
    }

    /**
     * Sets map center to the provided location.
     */
    final void moveCameraToLocation(Location location) {

        // Without a previous zoom the default is 12.
        float zoomLevel = this.zoomLevel == 0 ? 12 : googleMap.a().c;
        this.zoomLevel = zoomLevel;

        CameraPosition.Builder cpb = new CameraPosition.Builder();
        cpb.a = new LatLng(location.getLatitude(), location.getLongitude());
        cpb.d = googleMap.a().e_3;
        cpb.b = zoomLevel;

        CameraPosition cp = cpb.build();

        googleMap.a(CameraUpdateFactory.newCameraPosition(cp));
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Switches the enclosing TsdGuiActivity's tab host to the first tab. A road is selected
        // only when another tab was showing and the map exists.
        TabHost tabHost = ((TabHost) TsdGuiActivity.getInstance().findViewById(android.R.id.tabhost));

        if (tabHost.getCurrentTab() != 0) {
            tabHost.setCurrentTab(0);

            if (googleMap != null) {
                String selectedRoadStr = getString(R.string.selected_road);
                selectedRoadIndex = intent.getIntExtra(selectedRoadStr, 0);

                selectRoad(selectedRoadIndex);
            }
        }
    }

    /**
     * Selects provided road on map.
     *
     * @param roadIndex
     */
    private void selectRoad(int roadIndex) {
        // Tracking is switched off first, and this posts a FollowLocationEvent(false).
        if (trackingEnabled) {
            setLocationTracking(false);
        }

        pendingSelection = roadIndex;

        clearMarkers();

        List positions = new ArrayList();

        TrafficCache storage = TrafficCache.getInstance(null);

        Integer key = roadIndex;

        // For each event on the road, its start location is used, or its end location if it has no
        // start. Only events that pass minPriority add a point, and fitBounds then frames those
        // points.
        for (TrafficEvent te : (List<TrafficEvent>) storage.messages.get(key)) {
            TrafficLocation loc = te.findLocation(LocationRole.START_LOCATION);
            if (loc == null) {
                loc = te.findLocation(LocationRole.END_LOCATION);
            }

            if (te.category.ordinal() >= minPriority.ordinal()) {
                int code = te.getNumericCode();

                positions.add(new LatLng(loc.latitude, loc.longitude));
            }
        }

        fitBounds(positions);
    }

    /**
     * In landscape the list is never hidden. In portrait a visible list is hidden when nothing is
     * selected, and a hidden list is always shown. The up/down button is kept in step with the
     * list.
     */
    private void updateListVisibility() {

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            return;

        }

        if (listVisible) {

            if (isListEmpty()) {

                buttonGroup.setSelected(R.id.up_down_icon, false);
                setListVisible(false);

            }

        } else {

            buttonGroup.setSelected(R.id.up_down_icon, true);
            setListVisible(true);

        }

    }

    final boolean isListEmpty() {
        // True only when no cluster selection and no single selected event exist.
        return selectedEvents.isEmpty() && selectedEvent == null;
    }

    protected final void setListVisible(Boolean listVisible) {
        this.listVisible = listVisible;

        eventsList.setVisibility(listVisible ? View.VISIBLE : View.GONE);

        if (!listVisible) {
            // The empty view is hidden together with the list, so it does not show by itself.
            eventsList.getEmptyView().setVisibility(View.GONE);
        }

    }

    /**
     * Sorts and updates list events.
     *
     * @return number of events in list
     */
    int sortAndShowList(List events) {
        // A null or empty input gets an empty adapter and returns 0.
        if (events == null || events.size() <= 0) {
            eventsList.setAdapter(new EventListAdapter(this, new ArrayList()));
            return 0;
        }
        // Sorts the caller's list in place, so the caller sees the new order.
        Collections.sort(events, new EventDateComparator(this));

        // The rows are the loader's road events of the same titles, which the list adapter shows.
        List rows = new ArrayList();
        for (TrafficEvent te : (List<TrafficEvent>) events) {
            // Each row is the loader collection's entry under the same title. A title with no
            // entry gives a null row.
            rows.add(TrafficEventsCollection.getInstance(this).events.get(te.title));
        }
        eventsList.setAdapter(new EventListAdapter(this, rows));

        if (selectedEvent != null) {
            // selectedIndex becomes the position of the selected event in the sorted list, or -1
            // if it is not in the list.
            selectedIndex = events.indexOf(selectedEvent);

            eventsList.setSelection(selectedIndex);
        }

        return events.size();
    }

    protected final void setLocationTracking(Boolean tracking) {
        // The method does nothing when the state is unchanged. Otherwise it posts exactly one
        // FollowLocationEvent per real change.
        if (trackingEnabled == tracking) {
            return;
        }

        // The button is only changed when it disagrees with the requested state.
        if (buttonGroup.isSelected(R.id.toggle_gps) != tracking) {
            buttonGroup.setSelected(R.id.toggle_gps, tracking);
        }

        if (tracking) {

            trackingEnabled = true;

            // if last location is not null, center map on it
            if (lastLocation != null) {
                moveCameraToLocation(lastLocation);
            }

            EventBus.getDefault().post(
                    new FollowLocationEvent(true));

        } else {
            trackingEnabled = false;

            EventBus.getDefault().post(
                    new FollowLocationEvent(false));
        }
    }

    /**
     * EventBus calls each onEventMainThread method on the main thread for the matching event type,
     * so the views can be changed directly.
     */
    public void onEventMainThread(DataLoadingEvent event) {
        showLoading();
    }

    public void onEventMainThread(EventsChangedEvent event) {
        showUpdating();
    }

    public void onEventMainThread(DataUpdatedEvent event) {
        // The data of a DataUpdatedEvent is the update time as a Date.
        showLastUpdate((Date) event.getData());
    }

    /**
     * Shows the progress bar without changing the status text.
     */
    public void onEventMainThread(LoadingStartedEvent event) {
        progressBar.setVisibility(View.VISIBLE);
        dateTitle.setVisibility(View.GONE);
        syncIcon.setVisibility(View.GONE);
    }

    public void onEventMainThread(ErrorEvent event) {
        ImaLog.INSTANCE.debug("GMapActivity", "received data load error event");
        // The data of an ErrorEvent is the message text, which is shown as the status.
        showStatus((String) event.getData());
    }

    protected final void setPriorityFilter(boolean filterRequired) {

        // true shows only events of HIGH priority and above. false goes back to VERY_LOW.
        minPriority = filterRequired ? Priority.HIGH : Priority.VERY_LOW;

        refreshMap(minPriority, false);

        // we should show events that are on map on screen
        if (listVisible) {
            sortAndShowList(getFilteredEvents());
        }
    }

    private List getFilteredEvents() {
        // Works on a copy of the cache's event values, so sorting the result never reorders the
        // cache's map.
        TrafficCache cache = TrafficCache.getInstance(this.getApplicationContext());
        List result;

        // With storage in the IDLE state no events are read, and the result is empty.
        List initialEventList = cache.state.state == CollectionState.IDLE
                ? new ArrayList() : new ArrayList(cache.events.values());
        result = new ArrayList();

        LatLngBounds bounds = googleMap.e().a().f;

        for (Iterator localIterator = initialEventList.iterator(); localIterator.hasNext(); ) {
            TrafficEvent te = (TrafficEvent) localIterator.next();

            // An event is kept when it passes minPriority and either has a location inside the
            // visible region or has more than 2 route points. For example, an event that passes
            // the filter, has no location in view and has 3 route points is kept. With 2 points it
            // is dropped.
            if ((te.category.ordinal() >= minPriority.ordinal()) && (!te.getLocationsIn(bounds).isEmpty())) {
                result.add(te);
            }

            else if (te.category.ordinal() >= minPriority.ordinal() && te.items != null && te.items.size() > 2) {
                result.add(te);
            }
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // The cluster cleanup below is skipped when no map was obtained, because clusterManager is
        // then null too.
        super.onDestroy();

        // The cluster manager's collections are emptied and the map is cleared on destroy, when
        // the map was obtained.
        gestureDetector = null;

        if (googleMap != null) {
            clusterManager.b.a();
            clusterManager.c.a();
            clusterManager.a();

            googleMap.c();
        }
    }

    /**
     * Displays plain text status.
     */
    private void showStatus(String status) {
        // Hides the progress bar and shows the sync icon, but leaves dateTitle as it is.
        progressBar.setVisibility(View.GONE);
        syncIcon.setVisibility(View.VISIBLE);

        dateField.setText(status);
    }

    /**
     * Displays time of last update.
     */
    private void showLastUpdate(Date lastUpdateDate) {
        progressBar.setVisibility(View.GONE);
        syncIcon.setVisibility(View.VISIBLE);
        dateTitle.setVisibility(View.VISIBLE);

        // A null date keeps the previous text. The markers are redrawn either way.
        if (lastUpdateDate != null) {
            dateField.setText(new String(TIME_FORMAT.format(lastUpdateDate)));
        }

        refreshMarkers();
    }

    /**
     * showUpdating and showLoading set the same views and differ only in the status text.
     */
    private void showUpdating() {
        progressBar.setVisibility(View.VISIBLE);
        syncIcon.setVisibility(View.GONE);
        dateTitle.setVisibility(View.GONE);
        dateField.setText(getString(R.string.update_status_events_update));
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        syncIcon.setVisibility(View.GONE);
        dateTitle.setVisibility(View.GONE);
        dateField.setText(getString(R.string.update_status_load_data));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Synchronize list visibility
        outState.putBoolean("list.visible", listVisible);

        outState.putBoolean("location.track.enabled", trackingEnabled);

        outState.putInt("min.priority.level", minPriority.ordinal());

        // Save map zoom level and center, when the map was obtained
        if (googleMap != null) {
            // The map's centre and zoom are saved only when a map exists. Otherwise the next
            // onCreate reads a zoom of 0 and a null centre.
            outState.putParcelable("map.center", googleMap.a().b);

            outState.putFloat("map.zoom", googleMap.a().c);
        }

        // The status text is saved exactly as shown, so a time or an error message survives
        // recreation.
        outState.putString("last.update", dateField.getText().toString());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        selectedIndex = position;

        // The clicked row's RoadEvent title is used to find the TrafficEvent in the cache. The
        // event is selected with camera animation.
        selectEvent((TrafficEvent) TrafficCache.getInstance(this).events.get(((RoadEvent) parent.getAdapter().getItem(position)).title), true);
    }

    /**
     * clearMarkers runs before the new event is stored, because it resets selectedEvent. An event
     * below minPriority is still stored as selected, but no markers are drawn and the list is not
     * refreshed.
     */
    private void selectEvent(TrafficEvent event, boolean animate) {
        pendingSelection = 0;

        clearMarkers();

        selectedEvent = event;

        if (trackingEnabled) {
            setLocationTracking(false);
        }

        if (event != null && event.category.ordinal() >= minPriority.ordinal()) {
            List points = event.getLocations();

            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            Marker lastMarker = null;
            for (TrafficLocation ep : (List<TrafficLocation>) points) {

                // The numeric code indexes the 16-entry icon arrays. As in the camera handler, codes
                // of 16 or more fall back to icon 0.
                byte code = (byte) (event.getNumericCode() >= 16 ? 0 : event.getNumericCode());
                LatLng loc = new LatLng(ep.latitude, ep.longitude);

                boundsBuilder.include(loc);
                // Selection markers use the larger icon pair from getMarkerIcon. The renderer's
                // marker at the same location, if any, gets a(false), which clearMarkers reverses
                // with a(true).
                lastMarker = googleMap.addMarker(createMarkerOptions(loc, code));
                Marker clusterMarker = clusterRenderer.a(ep);
                if (clusterMarker != null) {
                    clusterMarker.a(false);
                }
                markersAdded = true;

                if (!eventMarkers.containsKey(event.title)) {
                    eventMarkers.put(event.title, new ArrayList());
                }

                ((List) eventMarkers.get(event.title)).add(new MarkerHolder(this, lastMarker, zoomBucket + 1));
            }
            if (animate) {

                // CameraChangeListener replaces this activity as camera listener before the
                // animated move.
                googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
                if (!points.isEmpty()) {

                    if (points.size() > 1) {
                        // Several points are framed with padding from ImageCycler.dpToPx. A single
                        // point keeps the current zoom and is centred on its marker.
                        int padding = ImageCycler.dpToPx(this);
                        googleMap.a(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
                    } else {

                        GoogleMap baseMap = googleMap;
                        CameraPosition.Builder cpb = new CameraPosition.Builder();
                        cpb.b = googleMap.a().c;
                        // lastMarker is the last marker added. With exactly one point, it is the marker
                        // for that point.
                        cpb.a = lastMarker.b();

                        baseMap.a(CameraUpdateFactory.newCameraPosition(cpb.build()));
                    }
                }
            }

            // Shows the cluster selection if there is one, otherwise the filtered events, and then
            // scrolls to selectedIndex.
            sortAndShowList(getDisplayedEvents());

            eventsList.setSelection(selectedIndex);

        }
    }

    private void clearMarkers() {
        // The cluster selection is dropped along with the single selection.
        selectedEvents.clear();

        if (eventMarkers != null && !eventMarkers.isEmpty()) {

            Iterator localIterator1 = eventMarkers.entrySet().iterator();
            while (localIterator1.hasNext()) {
                List holders = (List) ((Map.Entry) localIterator1.next()).getValue();
                Marker localMarker;
                // Each holder's marker gets a() before the map of holders is emptied.
                for (Iterator localIterator2 = holders.iterator(); localIterator2.hasNext(); localMarker.a()) {
                    localMarker = ((MarkerHolder) localIterator2.next()).marker;
                }
            }
            eventMarkers.clear();
        }

        // Undoes what selectEvent did to the renderer's markers, giving a(true) to each location
        // of the selected event, and then clears the selection.
        if (selectedEvent != null) {
            ArrayList points = selectedEvent.locations;
            for (TrafficLocation ep : (ArrayList<TrafficLocation>) points) {

                Marker clusterMarker = clusterRenderer.a(ep);
                if (clusterMarker != null) {
                    clusterMarker.a(true);
                }
            }

            selectedEvent = null;
        }
    }

    private MarkerOptions createMarkerOptions(LatLng loc, int code) {
        MarkerOptions mo = new MarkerOptions();
        mo.b = loc;

        mo.e = getMarkerIcon(code, true);

        return mo.a();
    }

    /**
     * code must be between 0 and 15. At zoom 9 or less, selection markers get medium icons and
     * cluster markers get small ones. Above 9, both move up one size: at zoom 9.5 a selection gets
     * the big icon.
     */
    private BitmapDescriptor getMarkerIcon(int code, boolean forSelection) {
        BitmapDescriptor result =
                forSelection ? mediumMarkerIcons[code] :
                        smallMarkerIcons[code];

        // Above zoom 9, each variant moves up one size: medium becomes big and small becomes
        // medium. The forSelection flag picks the larger pair for selection markers.
        if (googleMap.a().c > 9) {

            result = forSelection ? bigMarkerIcons[code] :
                    mediumMarkerIcons[code];
        }

        return result;
    }

    /**
     * Shows a short toast in the bottom right corner, above the list or the panel.
     */
    void showToast(String message, int xOffset) {
        // The vertical offset is half the map layout height while the list button is selected, and
        // otherwise three times the panel height. For example, a 40 px panel gives 120 px.
        int yOffset = buttonGroup.isSelected(R.id.up_down_icon)
                ? ((LinearLayout) findViewById(R.id.main_map_layout)).getHeight() / 2
                : transparentPanel.getHeight() * 3;
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, xOffset, yOffset);
        toast.show();
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {

        // A callback with a position equal to the last one handled is ignored.
        if (cameraPosition.equals(this.cameraPosition)) {
            return;
        }

        if (this.cameraPosition != null) {

            // Example: zooming from 8 to 10 sets zoomBucket to 1. Holders created with generation
            // 1 no longer match 2, so they get new markers with the larger icons.
            boolean lowZoom = cameraPosition.c <= 9;

            zoomBucket = lowZoom ? 0 : 1;

            List events = getFilteredEvents();

            for (Iterator localIterator1 = events.iterator(); localIterator1.hasNext(); ) {
                TrafficEvent te = (TrafficEvent) localIterator1.next();

                if (te.category.ordinal() >= minPriority.ordinal()) {
                    List points = te.getLocations();

                    for (TrafficLocation ep : (List<TrafficLocation>) points) {
                        // Null locations, and locations where either coordinate is exactly 0, are
                        // skipped.
                        if ((ep != null) && (ep.longitude != 0) && (ep.latitude != 0)) {
                            int eventCode = te.getNumericCode();
                            if (eventCode >= 16) {
                                eventCode = 0;
                            }

                            byte code = (byte) eventCode;
                            List markers = (List) eventMarkers.get(te.title);

                            if (markers != null) {
                                Iterator localIterator2 = markers.iterator();
                                while (localIterator2.hasNext()) {
                                    MarkerHolder holder = (MarkerHolder) localIterator2.next();

                                    if (holder.generation != zoomBucket + 1) {

                                        holder.marker.a();
                                        holder.marker = googleMap.addMarker(createMarkerOptions(new LatLng(ep.latitude, ep.longitude), code));
                                        holder.generation = zoomBucket + 1;
                                    }
                                }

                                // The renderer's marker at this location, if any, gets the smaller
                                // icon of the pair. A failure is logged and the loop moves on to
                                // the next location.
                                Marker clusterMarker = clusterRenderer.a(ep);

                                if (clusterMarker != null) {
                                    try {
                                        BitmapDescriptor icon = getMarkerIcon(code, false);
                                        try {
                                            clusterMarker.a.a(icon.a);
                                        } catch (RemoteException e) {
                                            throw new RuntimeRemoteException(e);
                                        }
                                    } catch (Exception e) {
                                        ImaLog.INSTANCE.logError("GMapsActivity", null, e);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        // The selection survives the camera change that started when it was made, because
        // markersAdded is still true. A later change with a selection and no new markers clears
        // it.
        if ((selectedEvent != null) && !markersAdded) {
            clearMarkers();
        } else {
            markersAdded = false;
        }

        this.cameraPosition = cameraPosition;
        // Every camera change that gets past the equality check ends with a full redraw for the
        // new visible region.
        refreshMap(null, false);
    }

    @Override
    public final void onMapClick(LatLng point) {
        // Clears the selection, adjusts the list visibility, and while the list is visible shows
        // the filtered events.
        clearMarkers();
        updateListVisibility();
        if (listVisible) {
            sortAndShowList(getDisplayedEvents());
        }
    }

    final List getDisplayedEvents() {
        if ((selectedEvents == null) || (selectedEvents.isEmpty())) {
            return getFilteredEvents();
        }
        // Returns the field itself, not a copy, so sortAndShowList reorders selectedEvents in
        // place.
        return selectedEvents;
    }

    @Override
    public final boolean onClusterClick(Cluster cluster) {
        try {
            LatLng position = cluster.a();
            clearMarkers();

            // Zooms in one level, capped at the value googleMap.b() returns. For example, zoom 10
            // with a cap of 21 goes to 11, and zoom 20.5 goes to 21.
            float zoom = googleMap.a().c + 1 < googleMap.b()
                    ? googleMap.a().c + 1 : googleMap.b();
            GoogleMap map = googleMap;
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.b = zoom;
            builder.a = position;

            map.a(CameraUpdateFactory.newCameraPosition(builder.build()));

            // The event of each location in the cluster is added once. updateListVisibility then
            // sees a non-empty selection, so it shows the list in portrait.
            for (TrafficLocation item : (Collection<TrafficLocation>) cluster.b()) {
                if (!selectedEvents.contains(item.event)) {
                    selectedEvents.add(item.event);
                }
            }
            updateListVisibility();

            return true;
        } catch (Exception e) {
            // Returns false on any exception, otherwise true.
            return false;
        }
    }

    final boolean selectLocation(TrafficLocation item) {
        // The list visibility is updated before the event is stored, so isListEmpty still sees the
        // previous selection state at that point.
        updateListVisibility();
        selectEvent(item.event, true);
        return true;
    }

    @Override
    public final boolean onClusterItemClick(ClusterItem item) {
        // Every cluster item is treated as a TrafficLocation. Any other item type throws
        // ClassCastException.
        return selectLocation((TrafficLocation) item);
    }
}
