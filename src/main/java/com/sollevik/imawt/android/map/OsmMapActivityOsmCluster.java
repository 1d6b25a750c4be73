/*
 * Shows traffic road events on an osmdroid map, with an event list and an update-status bar,
 * inside an AppCompatActivity. onCreate picks the layout by orientation, wires the cycle buttons,
 * restores saved state and loads icon tables, then initMap creates the map, location updates and
 * first overlays. refreshOverlays is the hub: every scroll, zoom or finished update clears the map
 * overlays and rebuilds markers in the cluster overlay, route polylines and, when shown, the list,
 * all from getVisibleEvents filtered by minPriority and the viewport. Loader status arrives as
 * EventBus events between onResume and onPause, and list clicks or new intents move the camera
 * with the map listener detached.
 */
package com.sollevik.imawt.android.map;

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

import com.sollevik.svg.icons.IconPair;
import com.sollevik.svg.toggles.ImageFramePair;
import com.sollevik.imawt.android.events.DataLoadingEvent;
import com.sollevik.imawt.android.events.LoadingStartedEvent;
import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.events.EventsChangedEvent;
import com.sollevik.imawt.android.events.FollowLocationEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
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

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class OsmMapActivityOsmCluster extends AppCompatActivity implements LocationListener, AdapterView.OnItemClickListener, TouchCallback, org.osmdroid.events.MapListener {
    private TextView dateField;
    /**
     * Boxed Boolean so it can be passed straight to setListVisible; forced to true in landscape,
     * where the list is always part of the layout.
     */
    Boolean listVisible = false;
    /**
     * Sixteen drawables each, indexed by an event's numeric code, as are mediumIcons and bigIcons;
     * codes of 16 or more use index 0.
     */
    private Drawable[] smallIcons;
    CycleGroup buttonManager;
    private static final GeoPoint NORTH_CENTER = new GeoPoint(47.4600, 12.7400);
    private Location lastLocation;
    /**
     * Formats the last update time as hours and minutes, so a Date at 14:05 shows as "14:05"; the
     * static instance is shared by every instance of this activity.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat( "HH:mm");
    private static final GeoPoint SOUTH_CENTER = new GeoPoint(36.8300, 15.1800);
    LinearLayout transparentPanel;
    private static final GeoPoint SOUTH_EAST_CENTER = new GeoPoint(40.3100, 18.5200);
    private static final GeoPoint NORTH_WEST_CENTER = new GeoPoint(45.120000, 6.810000);
    private int selectedRoadIndex;
    private RoadEvent selectedEvent;
    /**
     * When true, each location fix recentres the map; kept in step with the GPS toggle button by
     * setTrackingEnabled.
     */
    private boolean trackingEnabled;
    private ProgressBar progressBar;
    private TextView dateTitle;
    private ImageView gpsIcon;
    private ImageView filterIcon;
    private ImageView upDownIcon;
    private ImageView syncIcon;
    private int roadFilter;
    private ListView eventsList;
    private float zoomLevel = 0;
    /**
     * Position of the clicked list row, -1 until a row is clicked or when the selected event is
     * not in the listed events.
     */
    private int selectedIndex = -1;
    private android.support.v4.view.GestureDetectorCompat gestureDetector;

    private int orientation ;
    /**
     * Holds all unselected event markers; recreated on each refreshOverlays and taken off the map
     * by removeClusterOverlay.
     */
    ClusterTapListener clusterOverlay;
    private boolean hasOverlays;
    /**
     * Maps an event title to the ClusterEntry list for the markers drawn for the selected event;
     * emptied by clearSelection, which also removes those markers from the map.
     */
    private Map overlaysByKey = new HashMap(16);
    private List cachedEvents = new ArrayList();
    private int clusterIndex = 0;

    private Drawable[] mediumIcons;
    /**
     * Events whose type ordinal is below this priority's ordinal are left off the map, the list
     * and camera moves; saved as an ordinal in the instance state.
     */
    Priority minPriority = Priority.VERY_LOW;

    /**
     * Only applied when a saved centre exists; otherwise initMap starts at zoom 11.
     */
    private float savedZoom = 5f;
    private GeoPoint savedCenter = null;
    private List routeOverlays = new ArrayList();
    MapView mapView;
    private org.osmdroid.views.overlay.MapEventsOverlay backPressOverlay;

    private MyLocationNewOverlay locationOverlay;
    private Drawable[]bigIcons;


    /**
     * Portrait uses gmap_layout with the list hidden, landscape uses gmap_layout_horizontal with
     * the list shown. Saved state, when present, wins over the stored follow-location setting, and
     * the buttons are marked selected to match the restored flags before initMap builds the map.
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.gmap_layout);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            listVisible = true;
            setContentView(R.layout.gmap_layout_horizontal);
        }

        buttonManager = new CycleGroup();
        eventsList = (ListView)findViewById( R.id.traffic_events_list_v );
        eventsList.setEmptyView( findViewById( R.id.empty ) );

        syncIcon = (ImageView) findViewById(R.id.sync_icon);
        gpsIcon =  (ImageView) findViewById(R.id.toggle_gps);
        filterIcon  =  (ImageView) findViewById(R.id.filter);
        upDownIcon = (ImageView) findViewById(R.id.up_down_icon);

        // Button setup failures are logged and swallowed, so the activity still opens without
        // working cycle buttons.
        try {
            buttonManager.addItem(new ImageCycler(this, syncIcon, new ClusterReloadClickListener(this), new IconPair[] { new IconPair(R.raw.refresh, R.raw.refresh_selected) }, (byte) 0));
            buttonManager.addItem(new ToggleCycler(this, gpsIcon, new ClusterTrackingToggleListener(this), new IconPair(R.raw.track, R.raw.track_selected), (byte) 0));
            buttonManager.addItem(new ToggleCycler( this, filterIcon, new ClusterFilterToggleListener( this ), new IconPair( R.raw.filter, R.raw.filter_selected ), (byte) 0));
            buttonManager.addItem(new ToggleCycler( this, upDownIcon, new ClusterUpDownToggleListener( this ), new ImageFramePair( new IconPair( R.raw.arrow_up, R.raw.arrow_up_selected ), new IconPair( R.raw.arrow_down, R.raw.arrow_down_selected ) ) ));
        } catch( Exception e) {
            e.printStackTrace();
            ImaLog.INSTANCE.logError("GMapActivity", null, e);
        }

        dateField = (TextView)findViewById(R.id.date_field);
        if( savedInstanceState != null ) {
            trackingEnabled = savedInstanceState.getBoolean("location.track.enabled");
            minPriority = Priority.values()[savedInstanceState.getInt("min.priority.level")];
            savedZoom = savedInstanceState.getFloat("map.zoom");
            // The map centre and zoom read back here are applied to the map in initMap.
            savedCenter = (GeoPoint) savedInstanceState.getParcelable("map.center");
            // In landscape the saved list flag is ignored, since that layout always shows the
            // list.
            listVisible = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : savedInstanceState.getBoolean("list.visible");
            dateField.setText(savedInstanceState.getString("last.update", this.getString(R.string.field_last_upd_date)));

            if( listVisible) {
                buttonManager.setSelected(R.id.up_down_icon, true);
            }

            if( minPriority == Priority.HIGH ) {
                buttonManager.setSelected(R.id.filter, true);
            }
        } else {
            trackingEnabled = AppUtils.isFollowLocationEnabled( this );
        }
        if( trackingEnabled ) {
            buttonManager.setSelected(R.id.toggle_gps, true);
        }

        progressBar = (ProgressBar)findViewById(R.id.progress_small);
        dateTitle = (TextView)findViewById(R.id.date_title);

        transparentPanel = (LinearLayout) findViewById(R.id.transparent_panel);
        transparentPanel.setOnClickListener( new ClusterNoopClickListener( this ) );

        gestureDetector = new android.support.v4.view.GestureDetectorCompat( this, new ClusterGestureListener( this ));
        ( (TouchFrameLayout)findViewById(R.id.touchFrameLayout) ).setTouchCallback( this );

        eventsList.setOnItemClickListener( this );

        // Each size table is filled by asking IconCache for the drawable id of the string "0" to
        // "15" at that size.
        bigIcons = new Drawable[16];
        mediumIcons = new Drawable[16];
        smallIcons = new Drawable[16];
        for (int iii = 0; iii < 16; iii++) {
            final int res = IconCache.getDrawableId( String.valueOf(iii), IconSize.BIG );
            bigIcons[iii] = getResources().getDrawable(res);
        }
        for (int iii = 0; iii < 16; iii++) {
            final int res = IconCache.getDrawableId(String.valueOf(iii), IconSize.MEDIUM);
            mediumIcons[iii] = getResources().getDrawable(res);
        }
        for (int iii = 0; iii < 16; iii++) {
            final int res = IconCache.getDrawableId(String.valueOf(iii), IconSize.SMALL);
            smallIcons[iii] = getResources().getDrawable(res);
        }

        ImaLog.INSTANCE.debug("GMapActivity","is storage updated: " + TrafficEventsCollection.isUpdated());
        initMap();
        // The last update time is shown at once only if the shared collection already reports an
        // update; otherwise it waits for a DataUpdatedEvent.
        if( TrafficEventsCollection.isUpdated() ) {
            showLastUpdate(TrafficEventsCollection.getLastUpdate());
        }
    }

    /**
     * Receives raw touches from the TouchFrameLayout registered in onCreate and hands them to the
     * gesture detector, which reports gestures to ClusterGestureListener.
     */
    @Override
    public final void handleTouch( final MotionEvent event ) {
        this.gestureDetector.onTouchEvent( event );
    }

    /**
     * Registering only when not yet registered keeps repeated resumes from registering twice;
     * onPause unregisters. initMap does nothing here once the map view exists, so it only rebuilds
     * the map if onCreate found none.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if( !EventBus.getDefault().isRegistered( this ) ) {
            EventBus.getDefault().register(this);
        }

        initMap();

        locationOverlay.enableMyLocation();

        eventsList.getEmptyView().setVisibility(View.GONE);
        // The status bar is set from the loader service's current state, because events posted
        // while the activity was paused were not received. A failure reading the state is only
        // logged.
        try {
            final ServiceState state = BaseTimedService.getState(EventsLoaderService.class.getName());
            switch (state) {
                case DATA_LOADING: {
                    final Date date = new Date();
                    showLoadingStatus();
                    break;
                }
                case DATA_LOAD_ERROR: {
                    final String message = getString(R.string.field_data_load_error);
                    showErrorStatus(message);
                    break;
                }
                case DATA_UPDATING: {
                    final Date date = new Date();
                    showUpdatingStatus();
                    break;
                }
                case DATA_UPDATE_ERROR: {
                    final String message = getString(R.string.field_data_update_error);
                    showErrorStatus(message);
                    break;
                }
                // The time of the last update is shown.
                case DATA_UPDATED: {
                    final Date date = TrafficEventsCollection.getLastUpdate();
                    showLastUpdate(date);
                }
            }
        } catch (Exception e) {
            ImaLog.INSTANCE.error("GMapActivity", "error read eventloader service state");
        }
    }

    /**
     * removeClusterOverlay must run before mapView is set to null, as it reads the map's overlay
     * list; the overlay manager and tile provider are then detached and the tile cache cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.gestureDetector = null;
        this.locationOverlay = null;
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        this.removeClusterOverlay();
        if( mapView != null ) {
            this.mapView.getOverlayManager().onDetach(this.mapView);
            this.mapView.getTileProvider().detach();
            this.mapView.getTileProvider().clearTileCache();
            this.mapView.onDetach();
            this.mapView = null;
        }
    }

    /**
     * Location following and the my-location overlay stop while paused, and EventBus delivery
     * stops until onResume registers again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        locationOverlay.disableFollowLocation();
        locationOverlay.disableMyLocation();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes by index found with indexOf, then nulls the field so a second call does nothing.
     */
    private void removeClusterOverlay() {
        if( clusterOverlay != null) {
            mapView.getOverlays().remove(mapView.getOverlays().indexOf(clusterOverlay));
            mapView.invalidate();
            clusterOverlay = null;
        }
    }

    /**
     * Runs only while mapView is null, so calls from both onCreate and onResume set up the map
     * once. GPS updates are requested only with fine location permission, network updates always;
     * a missing provider's exception is ignored. The first refreshOverlays runs before the tile
     * source and centre are set, the second after the back-press overlay and map listener are in
     * place.
     */
    private void initMap()
    {
        if( mapView == null )
        {
            mapView = ( MapView ) findViewById( R.id.map );
            if( mapView != null )
            {
                mapView.setBuiltInZoomControls(false);
                // Включаем область для треккинга
                locationOverlay = new MyLocationNewOverlay(new org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider(this), mapView);
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                try
                {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(CCISSApplication.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
                }
                catch (final Exception ex)
                {
                    // ok, no gps provider
                }
                try
                {
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);
                }
                catch ( final Exception ex )
                {
                    // ok, no network provider
                }

                if (android.support.v4.content.ContextCompat.checkSelfPermission(CCISSApplication.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationOverlay.enableMyLocation();
                } else {
                    locationOverlay.disableMyLocation();
                }

                this.refreshOverlays(null);

                mapView = ( MapView ) findViewById( R.id.map );
                ClusterTileSource tiles = new ClusterTileSource(this,"CCISS","", new String[]{"http://mappe.ilportaledellautomobilista.it/ctiles/qsimple/"},"USGS");

                mapView.setTileSource(tiles);
                mapView.setMultiTouchControls(true);
                // The saved zoom is truncated to an int, so a saved 12.7 restores as 12; without a
                // saved centre the map opens at zoom 11 on the fixed default point.
                mapView.getController().setZoom(savedCenter != null ? (int) savedZoom : 11);
                GeoPoint startPoint = savedCenter != null ? savedCenter : new GeoPoint(41.9000, 12.4833);
                mapView.getController().setCenter(startPoint);
                ClusterBackPressListener myBackPressListener = new ClusterBackPressListener(this);

                // This overlay is added before the map listener; refreshOverlays adds it again
                // after clearing the overlays.
                backPressOverlay = new org.osmdroid.views.overlay.MapEventsOverlay(myBackPressListener);
                mapView.getOverlays().add(backPressOverlay);
                mapView.setMapListener(this);
                refreshOverlays(null);
            }
        }
    }

    /**
     * Expects a list of LatLng. The map listener is detached during the move so onScroll and
     * onZoom do not call refreshOverlays and clear the selection. Several points fit their
     * bounding box; a single point is centred at zoom 12, so one event at a given position ends at
     * zoom 12 whatever the current zoom was.
     */
    private void zoomToEvents( final List locations ) {
        if( locations.isEmpty() ) {
            return;
        }

        mapView.setMapListener(null);

        if( locations.size() > 1 ) {
                ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
                for ( final Iterator iterator = locations.iterator(); iterator.hasNext(); ) {
                    final LatLng loc = (LatLng) iterator.next();
                    geoPoints.add(new GeoPoint(loc.b, loc.c));
                }
                final BoundingBox bounds = BoundingBox.fromGeoPoints(geoPoints);
                mapView.zoomToBoundingBox(bounds, false);
        } else {
            LatLng loc = (LatLng) locations.get(0);
            final GeoPoint pos = new GeoPoint(loc.b, loc.c);
            mapView.getController().setCenter(pos);
            mapView.getController().setZoom(12);
        }
        mapView.setMapListener(this);
    }

    /**
     * Asks for confirmation in a dialog; if the dialog cannot be built, the back press goes to the
     * parent activity instead.
     */
    @Override
    public void onBackPressed()
    {
        try {
            new AlertDialog.Builder(OsmMapActivityOsmCluster.this).setIcon(R.drawable.alert).setTitle(R.string.quit).setMessage(R.string.really_quit).setPositiveButton(R.string.yes, new ClusterQuitConfirmListener( this ) ).setNegativeButton(R.string.no, null).show();
        } catch (Exception e) {
            this.getParent().onBackPressed();
        }
    }

    /**
     * The first call records 12 in zoomLevel, later calls record the map's zoom; the camera
     * animates to the fix without changing the map's zoom.
     */
    private void centerOnLocation( final Location loc ) {
        zoomLevel = zoomLevel == 0 ? 12.0f : mapView.getZoomLevel();
        final GeoPoint point = new GeoPoint(loc.getLatitude(), loc.getLongitude());
        mapView.getController().animateTo( point );
    }

    /**
     * Switches to the map tab and zooms to the events of the road passed in the intent.
     */
    @Override
    protected void onNewIntent ( final Intent intent ) {

        // Acts only when the tab host is not already on its first tab. Tracking is turned off so
        // location fixes do not pull the camera away from the road's events.
        TabHost tabSwitcher = (TabHost) TsdGuiActivity.getInstance().findViewById(android.R.id.tabhost);
        if ( tabSwitcher.getCurrentTab() != 0 ) {
            tabSwitcher.setCurrentTab(0);
            if( mapView != null ) {
                selectedRoadIndex = intent.getIntExtra((this.getString(R.string.selected_road)), 0);
                int roadIdx = selectedRoadIndex;
                if (trackingEnabled) {
                    setTrackingEnabled(false);
                }

                roadFilter = roadIdx;
                clearSelection();

                List centerPoints = new ArrayList();
                // For each event of the road that passes the priority filter, its start location
                // is used, or the end location when there is no start; the collected points are
                // then handed to zoomToEvents, which ignores an empty list.
                List events = TrafficEventsCollection.getInstance(null).getEventsAtLocation(roadIdx);
                Iterator iterator = events.iterator();
                do {
                    if( iterator.hasNext() ) {
                        final RoadEvent event = (RoadEvent) iterator.next();
                        TrafficItem location = event.findLocation(LocationRole.START_LOCATION);
                        if( location == null )
                            location = event.findLocation(LocationRole.END_LOCATION);
                        if( event.eventType.ordinal() >= minPriority.ordinal() ) {
                            event.getNumericCode();
                            centerPoints.add(new LatLng( location.latitude, location.longitude) );
                        }
                    } else {
                        zoomToEvents(centerPoints);
                        break;
                    }
                } while( true );
            }
        }
    }

    /**
     * In landscape the list is always shown, so nothing changes; otherwise the up/down button is
     * marked selected and the list shown.
     */
    protected final void expandList() {
        if( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            return;
        }

        listVisible.booleanValue();
        this.buttonManager.setSelected(R.id.up_down_icon, true);
        setListVisible(true);
    }

    /**
     * Hiding the list also hides its empty view, which would otherwise stay on screen without the
     * list.
     */
    protected final void setListVisible( Boolean visible) {
        listVisible = visible;
        eventsList.setVisibility( visible.booleanValue() ? View.VISIBLE : View.GONE);
        if(!visible) {
            eventsList.getEmptyView().setVisibility( View.GONE );
        }
    }

    /**
     * Returns how many events were listed, 0 for null or empty input, which still gets an empty
     * adapter so old rows disappear. The passed list is sorted in place with
     * ClusterNewestFirstComparator, so the caller's list order changes too. When an event is
     * selected, its index in the sorted list is scrolled to.
     */
    final int populateList( final List events ) {
        int listed = 0;

        if( events == null || events.size() <= 0) {
            final EventListAdapter adapter = new EventListAdapter( this, new ArrayList() );
            eventsList.setAdapter( adapter );
        } else {
            listed = events.size();
            Collections.sort( events, new ClusterNewestFirstComparator( this ));

            EventListAdapter adapter = new EventListAdapter( this, events, selectedEvent);
            eventsList.setAdapter(adapter);
            if( selectedEvent != null ) {
                selectedIndex = events.indexOf(selectedEvent);
                eventsList.setSelection(selectedIndex);
            }
        }
        return listed;
    }

    /**
     * Setting the same tracking state again does nothing, so no duplicate FollowLocationEvent is
     * posted.
     */
    protected final void setTrackingEnabled(Boolean enabled) {
        // When enabling, the map centres on the last fix if one has arrived, so it does not wait
        // for the next location update.
        if( trackingEnabled == enabled.booleanValue() ) {
            return;
        }

        // The button is only changed when it differs, so calls from the button's own listener do
        // not set it again.
        if( buttonManager.isSelected(R.id.toggle_gps) != enabled.booleanValue() ) {
            buttonManager.setSelected( R.id.toggle_gps, enabled.booleanValue() );
        }

        if( enabled ) {
            trackingEnabled = true;
            if( lastLocation != null )
            {
                centerOnLocation( lastLocation );
            }
            EventBus.getDefault().post( new FollowLocationEvent( true ) );
        } else {
            trackingEnabled = false;
            EventBus.getDefault().post( new FollowLocationEvent( false ) );
        }
    }

    /**
     * EventBus delivers these onEventMainThread handlers on the main thread, which the view
     * updates in each of them require.
     */
    public void onEventMainThread( final DataLoadingEvent event ) {
        showLoadingStatus();
    }

    public void onEventMainThread(EventsChangedEvent event) {
        showUpdatingStatus();
    }

    /**
     * The event data is taken as the update Date; showLastUpdate also rebuilds the overlays so the
     * new data appears on the map.
     */
    public void onEventMainThread(DataUpdatedEvent event) {
        final Date date = (Date)event.getData();
        showLastUpdate(date);
    }

    /**
     * The event data is taken as the message text shown in the date field.
     */
    public void onEventMainThread( final ErrorEvent event ) {
        ImaLog.INSTANCE.debug("GMapActivity","received data load error event");
        showErrorStatus((String)event.getData());
    }

    /**
     * Keeps the collection's order and takes an event only if its type passes the priority filter
     * and at least one of its locations lies in the map's current bounding box; e.g. an event
     * whose locations are all off screen is left out.
     */
    final List getVisibleEvents() {
        final TrafficEventsCollection collection = TrafficEventsCollection.getInstance(getApplicationContext());
        List fullEvents = collection.getEvents();
        List events = new ArrayList();
        BoundingBox bounds = mapView.getProjection().getBoundingBox();
        Iterator eventIterator = fullEvents.iterator();
        do {
            if( eventIterator.hasNext() ) {
                final RoadEvent event = (RoadEvent)eventIterator.next();
                if( event.eventType.ordinal() >= minPriority.ordinal()
                        && !event.getLocationsIn( bounds ).isEmpty()
                        ) {
                    events.add( event );
                    continue;
                }
            } else {
                break;
            }
        } while( true );
        return events;
    }

    /**
     * Like showLastUpdate, the sync icon replaces the progress bar so the user can retry, but the
     * date title keeps its current visibility.
     */
    private void showErrorStatus( final String message ) {
        this.progressBar.setVisibility(View.GONE);
        syncIcon.setVisibility( View.VISIBLE );
        dateField.setText( message );
    }

    /**
     * A null date leaves the previous text in the date field; the overlays are refreshed in both
     * cases.
     */
    private void showLastUpdate( final Date date ) {
        progressBar.setVisibility( View.GONE );
        syncIcon.setVisibility( View.VISIBLE );
        dateTitle.setVisibility( View.VISIBLE);
        if( date != null ) {
            dateField.setText(TIME_FORMAT.format(date));
        }
        refreshOverlays( null );
    }

    /**
     * The progress bar and sync icon are shown alternately, so a reload cannot be started from the
     * icon while an update runs.
     */
    private void showUpdatingStatus() {
        progressBar.setVisibility( View.VISIBLE );

        dateTitle.setVisibility( View.GONE);
        dateField.setText( this.getString( R.string.update_status_events_update ) );
        syncIcon.setVisibility( View.GONE );
    }

    private void showLoadingStatus() {
        progressBar.setVisibility( View.VISIBLE );
        dateTitle.setVisibility( View.GONE );
        syncIcon.setVisibility( View.GONE );
        dateField.setText( this.getString( R.string.update_status_load_data ) );
    }

    /**
     * The keys written here are the ones onCreate reads back; the priority is stored as its
     * ordinal and restored through Priority.values().
     */
    @Override
    protected void onSaveInstanceState( final Bundle state )
    {
        // сохраняем последнее состояние
        state.putBoolean("list.visible", this.listVisible.booleanValue());

        state.putBoolean("location.track.enabled", trackingEnabled );
        state.putInt("min.priority.level", minPriority.ordinal() );
        state.putFloat("map.zoom", mapView.getZoomLevel());
        state.putParcelable("map.center", (GeoPoint) mapView.getMapCenter());
        final CharSequence text = dateField.getText();
        state.putString( "last.update", text.toString() );

        super.onSaveInstanceState( state );
    }

    @Override
    public void onItemClick ( final AdapterView parent, final View view, final int position, final long id) {
        selectedIndex = position;
        final RoadEvent selectedEvent = (RoadEvent)parent.getAdapter().getItem( position );

        // clearSelection sets selectedEvent to null, so the new event is stored only after it
        // runs.
        roadFilter = 0;
        this.clearSelection();

        this.selectedEvent = selectedEvent;
        if (this.trackingEnabled) {
            this.setTrackingEnabled(false);
        }
        GeoPoint pos = null;

        if( selectedEvent != null && selectedEvent.eventType.ordinal() >= minPriority.ordinal() ) {

            List locations = selectedEvent.getLocations();
            List geoPoints = new ArrayList();
            for (final Iterator iterator = locations.iterator(); iterator.hasNext();) {
                final TrafficItem next = (TrafficItem)iterator.next();
                // The numeric code is used as an icon index; codes of 16 or more fall back to icon
                // 0, as in refreshOverlays.
                byte numericCode = (byte) (selectedEvent.getNumericCode() >= 16 ? 0 : selectedEvent.getNumericCode());
                pos = new GeoPoint(next.latitude, next.longitude);
                geoPoints.add(pos);

                // Highlighted markers go straight onto the map's overlay list rather than the
                // cluster overlay, and are tracked in overlaysByKey so clearSelection can remove
                // them.
                org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(mapView);
                marker.setAnchor(0.5F, 1.0F);

                marker.setIcon(this.getMarkerIcon(numericCode, true));
                marker.setPosition(pos);
                mapView.getOverlays().add(marker);
                hasOverlays = true;
                if (!this.overlaysByKey.containsKey(selectedEvent.title)) {
                    this.overlaysByKey.put(selectedEvent.title, new ArrayList());
                }

                ((List) this.overlaysByKey.get(selectedEvent.title)).add(new ClusterEntry( this, marker, this.clusterIndex + 1));
            }

            final BoundingBox box = BoundingBox.fromGeoPoints(geoPoints);
            // With several locations the camera fits the padded bounding box; with one location it
            // centres on that point and keeps the current zoom. The map listener is detached
            // meanwhile, so the move does not refresh the selection away.
            mapView.setMapListener(null);
            if (!locations.isEmpty()) {
                if (locations.size() > 1) {
                    final int inPx = ImageCycler.dpToPx(this);
                    mapView.setPadding(inPx, inPx, inPx, inPx);
                    mapView.zoomToBoundingBox(box, false);

                } else {
                    mapView.getController().setCenter(pos);
                    mapView.getController().setZoom(mapView.getZoomLevel());
                }
            }
            mapView.setMapListener(this);

            // The list is rebuilt and scrolled back to the clicked row, which may have moved after
            // the sort in populateList.
            populateList( getDisplayedEvents() );

            this.eventsList.setSelection(this.selectedIndex);
        }
    }

    /**
     * Removes every highlighted marker recorded in overlaysByKey from the map and empties the map
     * and the cached events; the cluster overlay and route lines are untouched.
     */
    final void clearSelection() {
        this.cachedEvents.clear();
        if( this.overlaysByKey != null && !this.overlaysByKey.isEmpty() ) {
            Map.Entry entry;

            Iterator entries = overlaysByKey.entrySet().iterator();
            while (entries.hasNext()) {
                entry = (Map.Entry) entries.next();
                final List<ClusterEntry> overlaysCache = (List )entry.getValue();
                for (Iterator iterator = overlaysCache.iterator(); iterator.hasNext();) {
                    ClusterEntry re = (ClusterEntry)iterator.next();
                    re.overlay.remove( this.mapView );
                }
            }
            overlaysByKey.clear();
        }

        if( this.selectedEvent != null ) {
            for( final Iterator iterator = this.selectedEvent.locations.iterator(); iterator.hasNext(); ) {
                iterator.next();
            }

            this.selectedEvent = null;
        }
    }

    /**
     * Above zoom 9 a size larger is used; e.g. at zoom 12 an unselected marker gets the medium
     * icon and a selected one the big icon, while at zoom 8 they get small and medium.
     */
    private Drawable getMarkerIcon ( final int key, final boolean selected ) {
        Drawable icon = selected ? this.mediumIcons[key] : this.smallIcons[key];
        // larger icons once the map is zoomed in
        if( mapView.getZoomLevel() > 9.0f ) {
            return selected ? bigIcons[key] : mediumIcons[key];
        }
        return icon;
    }

    /**
     * Возвращает кэшированный массив либо получает новый для отображения. У кэшированного приоритет.
     */
    final List getDisplayedEvents() {
        List events = null;
        if( this.cachedEvents != null && !this.cachedEvents.isEmpty() ) {
            events = this.cachedEvents;
        } else {
            // Without cached events the list is computed from the current viewport and priority
            // filter.
            events = this.getVisibleEvents();
        }
        return events;
    }

    /**
     * Each pan rebuilds all overlays for the new viewport; returning false leaves the event
     * unconsumed.
     */
    @Override
    public final boolean onScroll ( final org.osmdroid.events.ScrollEvent event ) {
        this.refreshOverlays( null );
        return false;
    }

    /**
     * Each zoom change also rebuilds the overlays, which picks the icon size for the new zoom
     * level.
     */
    @Override
    public final boolean onZoom ( final org.osmdroid.events.ZoomEvent event ) {
        this.refreshOverlays( null );
        return false;
    }

    /**
     * A null filter keeps the current minPriority; a non-null one replaces it before events are
     * selected. Any selection is dropped, since its markers are removed with the other overlays.
     */
    final void refreshOverlays ( final Priority filterLevel) {
        if( filterLevel != null ) {
            this.minPriority = filterLevel;
        }
        this.clearSelection();

        this.removeClusterOverlay();
        // Clearing the overlay list also removes the back-press overlay and the route lines; every
        // overlay the map needs must be added again below.
        mapView.getOverlays().clear();
        if (backPressOverlay != null) {
            mapView.getOverlays().add(backPressOverlay);
        }
        this.clusterOverlay = new ClusterTapListener( this, this );
        this.overlaysByKey.clear();
        this.cachedEvents.clear();
        routeOverlays.clear();
        List events = getVisibleEvents();
        BoundingBox bounds = mapView.getProjection().getBoundingBox();
        RoadEvent event;
        List visibleLocations;
        TrafficItem item;
        Iterator locationIterator;

        for (Iterator eventItr = events.iterator();eventItr.hasNext();) {
            event = (RoadEvent)eventItr.next();
            visibleLocations = event.getLocationsIn( bounds );
            for( locationIterator = visibleLocations.iterator(); locationIterator.hasNext(); ) {
                item = (TrafficItem) locationIterator.next();
                int numeric = event.getNumericCode();
                int idx = numeric >= 16 ? 0 : numeric;
                byte icnIdx = (byte)idx;
                // Locations with no geo point, or with a latitude or longitude of exactly 0, get
                // no marker.
                if (item.toGeoPoint() != null && item.toGeoPoint().getLatitude() != 0 && item.toGeoPoint().getLongitude() != 0 ) {
                    org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(mapView);
                    marker.setAnchor(0.5F, 1.0F);
                    Drawable markerIcon = this.getMarkerIcon(icnIdx, false);

                    marker.setIcon(markerIcon);
                    marker.setPosition(new GeoPoint(item.toGeoPoint().getLatitude(), item.toGeoPoint().getLongitude()));
                    // no popup for these markers
                    marker.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow)null);
                    this.clusterOverlay.add(marker);
                }
            }
            // Every location in allLocations is drawn as one polyline in the event's colour, 10
            // pixels wide with round joins and caps, even where parts lie outside the viewport.
            if (!event.allLocations.isEmpty()) {
                List geoPoints = new ArrayList();
                for (Iterator allLocationsIterator = event.allLocations.iterator(); allLocationsIterator.hasNext(); ) {
                    final LatLng location = (LatLng) allLocationsIterator.next();
                    geoPoints.add(new GeoPoint( location.b, location.c));
                }
                final org.osmdroid.views.overlay.Polyline routeOverlay = new org.osmdroid.views.overlay.Polyline();

                routeOverlay.setWidth(10f);
                routeOverlay.getPaint().setStrokeJoin( Paint.Join.ROUND );
                routeOverlay.getPaint().setStrokeCap( Paint.Cap.ROUND );
                routeOverlay.setColor( event.color );
                routeOverlay.setPoints( geoPoints);
                mapView.getOverlays().add( routeOverlay );
                routeOverlays.add(routeOverlay);
            }

        } // for RoadEvent event

        // The cluster overlay is added after the route lines, and osmdroid draws overlays in list
        // order, so markers sit above the routes.
        mapView.getOverlays().add( this.clusterOverlay );
        mapView.invalidate();

        // The list is only rebuilt when it is shown; a hidden list keeps its old rows until it is
        // next populated.
        if( listVisible) {
            populateList(events);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        this.lastLocation = location;
        EventBus.getDefault().post(location);
        if(trackingEnabled)
        {
            this.centerOnLocation(this.lastLocation);
        }
    }

    /**
     * Same bar layout as showLoadingStatus, but the date field text is left as it was.
     */
    public void onEventMainThread(LoadingStartedEvent event) {
        progressBar.setVisibility( View.VISIBLE );
        dateTitle.setVisibility( View.GONE );
        syncIcon.setVisibility( View.GONE );
    }

    // Toast in the bottom-right corner, raised higher while the event list is expanded.
    static void showToast(OsmMapActivityOsmCluster activity, String message, int xOffset) {
        int yOffset = activity.buttonManager.isSelected(R.id.up_down_icon)
                ? activity.findViewById(R.id.main_map_layout).getHeight() / 2
                : activity.transparentPanel.getHeight() * 3;
        Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, xOffset, yOffset);
        toast.show();
    }

    /**
     * These provider callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
}
