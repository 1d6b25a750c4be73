/*
 * Main tab host of the app. It builds five tabs (map, roads list, bulletin, preferences, about)
 * and joins each tab's toggle icon into one CycleGroup. EventsLoaderService starts once the tabs
 * exist. On Android M and later the tabs are built in onCreate when storage, fine location and
 * phone state permissions are all granted. Otherwise they are built in onRequestPermissionsResult
 * when the first requested permission is granted. Older versions build them straight away. While
 * resumed it listens on the default EventBus for traffic messages, error reports, the screen-on
 * preference and quit requests; a quit request stops the loaders, clears cached events, releases
 * the database helpers and finishes.
 */
package com.sollevik.imawt.android.map;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sollevik.svg.icons.IconPair;
import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.events.QuitRequestEvent;
import com.sollevik.imawt.android.events.ScreenOnEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficMessage;
import com.sollevik.imawt.android.tsd.service.EventsLoaderService;
import com.sollevik.imawt.android.tsd.service.LocationLoader;
import com.sollevik.imawt.android.widget.CycleGroup;
import com.sollevik.imawt.android.widget.GroupClickListener;
import com.sollevik.imawt.android.widget.TabSwipeController;
import com.sollevik.imawt.android.widget.ToggleCycler;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.acra.ACRA;

import de.greenrobot.event.EventBus;

public class TsdGuiActivity extends TabActivity {

	/**
	 * Holds the activity from the most recent onCreate and is returned by getInstance.
	 */
	private static TsdGuiActivity instance;

	/**
	 * RoadsList starts the map intent under this tag, so it must match the tag given to the map
	 * tab.
	 */
	public static String mapTabTag = "MapsRoadsOGL";
	public static String roadsTabTag = "Strade";
	public static String preferencesTabTag = "Opzioni";
	public static String aboutTabTag = "ABOUT";

	/**
	 * Collects every tab's ToggleCycler under the single label radio1 and is shared with each
	 * TabSwipeController.
	 */
	private CycleGroup radioGroup = new CycleGroup();

	/**
	 * Final with a constant value, so it can serve as the case label in
	 * onRequestPermissionsResult.
	 */
	final int permissionRequestCode = 7;

	public static TsdGuiActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		this.setContentView(R.layout.main);

		final TabHost tabHost = this.getTabHost();

		// The initial keep-screen-on value comes from the key the preferences screen toggles, with
		// false as the default; later changes arrive as ScreenOnEvent.
		String key = this.getString(R.string.screen_on_key);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		Log.d("Util", ">>>>>>>>>>>>> screen on=" + p.getBoolean(key, false));
		tabHost.setKeepScreenOn(p.getBoolean(key, false));

		// building tabs and buttons


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// All three permissions must already be granted; if any is missing, control falls
			// through to the request below.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

				addTab(mapTabTag, this.getString(R.string.map), new IconPair(
						R.raw.world, R.raw.world_selected), OsmMapActivity.class,
						true);

				addTab(roadsTabTag, this.getString(R.string.zoom), new IconPair(
						R.raw.zoom, R.raw.zoom_selected), RoadsList.class, false);

				addTab("bulletin", getString(R.string.bulletin), new IconPair(
						R.raw.notiziari, R.raw.notiziari_selected), BulletinPlayerActivity.class, false);

				addTab(preferencesTabTag, this.getString(R.string.prferences),
						new IconPair(R.raw.gear, R.raw.gear_selected),
						PreferencesFromXml.class, false);

				addTab(aboutTabTag, this.getString(R.string.info), new IconPair(
						R.raw.info, R.raw.info_selected), AboutActivity.class, false);

				final Intent timerService = new Intent(this, EventsLoaderService.class);
				timerService.putExtra("PERIOD_TYPE", 1);
				this.startService(timerService);

				// Returns so the pre-M tab building below does not add the tabs a second time.
				return;
			}

			// Each toast appears only when the system says a rationale should be shown.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "We store tiles to your devices storage to reduce data usage and for reading offline tile stores", Toast.LENGTH_LONG).show();
			}
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				Toast.makeText(this, "Need your location to place an icon on the map", Toast.LENGTH_LONG).show();
			}
			ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
			// The result comes back to onRequestPermissionsResult with permissionRequestCode;
			// WRITE_EXTERNAL_STORAGE is first, so it lands in grantResults[0].
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE
			}, permissionRequestCode);

			// No tabs or loader service yet; they wait for the permission result.
			return;
		}


		// Before M, permissions are granted at install, so the tabs are built unconditionally.
		addTab(mapTabTag, this.getString(R.string.map), new IconPair(
				R.raw.world, R.raw.world_selected), OsmMapActivity.class,
				true);

		addTab(roadsTabTag, this.getString(R.string.zoom), new IconPair(
				R.raw.zoom, R.raw.zoom_selected), RoadsList.class, false);

		addTab("bulletin", getString(R.string.bulletin), new IconPair(
				R.raw.notiziari, R.raw.notiziari_selected), BulletinPlayerActivity.class, false);

		addTab(preferencesTabTag, this.getString(R.string.prferences),
				new IconPair(R.raw.gear, R.raw.gear_selected),
				PreferencesFromXml.class, false);

		addTab(aboutTabTag, this.getString(R.string.info), new IconPair(
				R.raw.info, R.raw.info_selected), AboutActivity.class, false);



		final Intent timerService = new Intent(this, EventsLoaderService.class);
		timerService.putExtra("PERIOD_TYPE", 1);
		this.startService(timerService);

	}

	public void onEvent(final TrafficMessage messageEvent) {
		// onEvent runs on the posting thread, so the notice is moved to the UI thread through
		// ShowNoticeRunnable.
		this.runOnUiThread(new ShowNoticeRunnable(this, messageEvent));
	}

	public void onEventMainThread(final ErrorEvent event) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(CCISSApplication.getContext());
		final boolean overrideACRA = prefs.getBoolean(ACRA.PREF_ENABLE_ACRA,
				false);

		// Reports only when the ACRA preference is on (default false) and the event carries a
		// throwable; handleSilentException sends the report without crashing the app.
		if (overrideACRA && event.throwable != null) {
			ACRA.getErrorReporter().handleSilentException(event.throwable);
			Toast.makeText(this, this.getString(R.string.error_report_toast),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onEvent(final ScreenOnEvent event) {
		Log.d("TAG", ">>>>> on screen on:" + event.isOn());
		// Posted when the screen-on checkbox in the preferences tab is clicked; it applies to the
		// whole tab host.
		this.getTabHost().setKeepScreenOn(event.isOn());
	}

	Timer timer = new Timer();

	public void onEvent(final QuitRequestEvent event) {
		shutdownApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guard prevents a second registration; with the unregister in onPause, events arrive
		// only while this activity is resumed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Adds one tab whose indicator is built from R.layout.tab_indicator with the given title and
	 * icon pair, and whose content is an intent for activityClass.
	 */
	private void addTab(final String tag, final String indicatorText,
			final IconPair iconPair, final Class activityClass,
			final boolean toggled) {

		final TabHost tabHost = this.getTabHost();
		final Intent intent = new Intent(this, activityClass);
		final TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		final View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, this.getTabWidget(), false);
		final TextView title = (TextView) tabIndicator
				.findViewById(R.id.title);
		title.setText(indicatorText);
		try {
			final ImageView iv = (ImageView) tabIndicator
					.findViewById(R.id.icon);

			// The icon is wrapped in a ToggleCycler whose TabClickListener knows the host and the
			// tag; toggled sets its starting state, and only the map tab passes true.
			final ToggleCycler toggleCycler = new ToggleCycler(
					this,
					iv,
					new TabClickListener(this,
							tabHost, tag),
					iconPair, (byte) 0);
			toggleCycler.setToggledSilently(toggled);
			toggleCycler.setTag(tag);

			final CycleGroup group = radioGroup;
			final String label = "radio1";
			// The radio1 list is created on the first call; each tab's cycler is appended to it
			// and to group.items, so after five tabs both hold five cyclers.
			if (!group.itemsByTag.containsKey(label)) {
				group.itemsByTag.put(label, new ArrayList<ToggleCycler>());
			}
			final List<ToggleCycler> lista = (List<ToggleCycler>) group.itemsByTag.get(label);
			lista.add(toggleCycler);

			final CycleGroup cycleGroup = group;

			final GroupClickListener groupClick = new GroupClickListener(
					cycleGroup, toggleCycler, label);
			cycleGroup.items.add(toggleCycler);
			toggleCycler.getImageView().setOnClickListener(groupClick);
			toggleCycler.setLabel(label);

		} catch (final Exception e) {
			// A failure in icon setup is only logged, and the tab is still added with its
			// indicator as built so far.
			Log.e("TsdGuiActivity", null, e);
		}
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);

		tabHost.addTab(spec);

		// Each call installs a new TabSwipeController over the same group, so the one from the
		// last call stays in place.
		tabHost.setOnTabChangedListener(new TabSwipeController(radioGroup,
				this, tabHost));
	}

	@Override
	public void onBackPressed() {
		// Yes goes to RetryDialogListener; No has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert)
				.setTitle(R.string.quit)
				.setMessage(R.string.really_quit)
				.setPositiveButton(R.string.yes,
						new RetryDialogListener(this))
				.setNegativeButton(R.string.no, null).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	protected final void shutdownApp() 
	{
		// Runs on QuitRequestEvent. It stops location loading and the events service before it
		// clears the in-memory events and closes the database.
		LocationLoader.getInstance().stop();

		stopService(new Intent(this, EventsLoaderService.class));
		final TrafficEventsCollection eventCollection = TrafficEventsCollection
				.getInstance(this);
		eventCollection.events.clear();
		eventCollection.locationEvents.clear();
		OpenHelperManager.releaseHelper();
		eventCollection.dh.close();

		this.finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Other request codes fall out of the switch and are ignored.
		switch (requestCode) {
			case permissionRequestCode: {
				// Only grantResults[0], the storage permission, decides. On denial a toast is
				// shown, and neither tabs nor the loader service are started.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					addTab(mapTabTag, this.getString(R.string.map), new IconPair(
							R.raw.world, R.raw.world_selected), OsmMapActivity.class,
							true);

					addTab(roadsTabTag, this.getString(R.string.zoom), new IconPair(
							R.raw.zoom, R.raw.zoom_selected), RoadsList.class, false);

					addTab("bulletin", getString(R.string.bulletin), new IconPair(
							R.raw.notiziari, R.raw.notiziari_selected), BulletinPlayerActivity.class, false);

					addTab(preferencesTabTag, this.getString(R.string.prferences),
							new IconPair(R.raw.gear, R.raw.gear_selected),
							PreferencesFromXml.class, false);

					addTab(aboutTabTag, this.getString(R.string.info), new IconPair(
							R.raw.info, R.raw.info_selected), AboutActivity.class, false);


					final Intent timerService = new Intent(this, EventsLoaderService.class);
					timerService.putExtra("PERIOD_TYPE", 1);
					this.startService(timerService);
				} else {
					Toast.makeText(this, "Online map sources will be unavailable", Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}

}
