/*
 * Drives the preferences tab of the main screen under Robolectric, with the platform tab shadows
 * standing in for the tab host. Before each test the main screen is started through
 * MainScreens.start, and after it the screen goes through pause, stop and destroy. One test ticks
 * three of the five checkbox rows and checks what each changes: the screen-on flag, the
 * notification service and the location loader. The other checks that back, then the positive
 * dialog button, finishes the main activity.
 */
package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.preference.Preference;
import android.widget.ListView;

import com.sollevik.imawt.android.tsd.service.LocalNotificationService;
import com.sollevik.imawt.android.tsd.service.LocationLoader;

import java.lang.reflect.Method;

import com.sollevik.testsupport.PlatformTabs;
import com.sollevik.testsupport.QuietZoomButtons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabs.Host.class, PlatformTabs.Spec.class, PlatformTabs.Tabs.class, PlatformTabs.Children.class, QuietZoomButtons.class})
public class PreferencesTest {
	// Made anew before each test, so no screen state carries between tests.
	private ActivityController<TsdGuiActivity> controller;
	private TsdGuiActivity main;

	@Before
	public void startMainScreen() throws Exception {
		controller = MainScreens.start();
		main = controller.get();
	}

	@After
	public void leave() {
		controller.pause().stop().destroy();
	}

	// The tab is switched first so that the local activity manager has the preferences activity to
	// return; the cast holds only for that tab.
	private PreferencesFromXml openPreferencesTab() {
		main.getTabHost().setCurrentTabByTag(TsdGuiActivity.preferencesTabTag);
		return (PreferencesFromXml) main.getLocalActivityManager().getActivity(TsdGuiActivity.preferencesTabTag);
	}

	// Clicks the row whose preference key matches, passing no view; an unknown key fails with an
	// AssertionError naming it, rather than clicking nothing.
	private static void tick(ListView list, String key) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((Preference) list.getItemAtPosition(i)).key.equals(key)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	// isEnabled is private, so it is reached by reflection and its boxed result unboxed.
	private static boolean enabled(LocalNotificationService service) throws Exception {
		final Method isEnabled = LocalNotificationService.class.getDeclaredMethod("isEnabled");
		isEnabled.setAccessible(true);
		return (Boolean) isEnabled.invoke(service);
	}

	@Test
	public void eachCheckboxPostsItsEventAndItsListenerReacts() throws Exception {
		// Started before the tab opens, so its state can be compared before and after the tick.
		final ServiceController<LocalNotificationService> notifications = Robolectric.buildService(LocalNotificationService.class,
				new Intent().putExtra("PERIOD_TYPE", 1)).create().startCommand(0, 1);
		final ListView list = openPreferencesTab().findViewById(android.R.id.list);
		// Five rows: one per preference in the tab.
		assertEquals(5, list.getCount());

		assertFalse(main.getTabHost().getKeepScreenOn());
		tick(list, main.getString(R.string.screen_on_key));
		assertTrue(main.getTabHost().getKeepScreenOn());

		assertFalse(enabled(notifications.get()));
		tick(list, main.getString(R.string.user_notification_key));
		assertTrue(enabled(notifications.get()));

		// The first tick leaves the loader without an API client and the second gives it one, so
		// two ticks bring tracking back on.
		tick(list, main.getString(R.string.gps_tracking_key));
		assertEquals(null, LocationLoader.getInstance().apiClient);
		tick(list, main.getString(R.string.gps_tracking_key));
		assertTrue(LocationLoader.getInstance().apiClient != null);
		// Destroyed here because the After method tears down only the main screen.
		notifications.destroy();
	}

	@Test
	public void backOnPreferencesThenYesClosesTheApp() throws Exception {
		// Back on this tab asks for confirmation instead of leaving at once.
		openPreferencesTab().onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing may be posted, so the looper is run until it shows.
		MainScreens.idleUntil(main::isFinishing);
		assertTrue(main.isFinishing());
	}
}
