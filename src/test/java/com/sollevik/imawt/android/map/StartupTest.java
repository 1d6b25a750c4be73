/*
 * Checks start-up: the splash screen copies the bundled database only when it is missing, starts
 * the notification service and opens the main screen, which builds its five tabs only once its
 * permissions are granted. The first test runs the splash twice over a fresh process and checks
 * that the second run keeps a table added to the first copy; the second shows the tabs waiting on
 * a denied and then a granted answer.
 */
package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.sollevik.imawt.android.tsd.service.EventsLoaderService;
import com.sollevik.imawt.android.tsd.service.LocalNotificationService;

import com.sollevik.testsupport.PlatformTabs;
import com.sollevik.testsupport.QuietZoomButtons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabs.Host.class, PlatformTabs.Spec.class, PlatformTabs.Tabs.class, PlatformTabs.Children.class, QuietZoomButtons.class})
public class StartupTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashCopiesDatabaseOnceThenMainScreenShowsFiveTabs() throws Exception {
		MainScreens.freshProcess();
		// freshProcess leaves no database file, so the first splash must make it.
		final File db = app.getDatabasePath("cciss_it.db");
		assertFalse(db.exists());
		// splash returns the started splash activity; the next activity it starts is the main
		// screen.
		final Intent next = shadowOf(MainScreens.splash()).getNextStartedActivity();
		assertEquals(TsdGuiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LocalNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A marker table added to the copy: if the second splash copied again, the table would be
		// gone.
		final SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
		copy.execSQL("CREATE TABLE kept_marker (x)");
		copy.close();

		MainScreens.splash();
		// Cleared so that the next started service read below is the one the main screen starts,
		// not those of the splash runs.
		shadowOf(app).clearStartedServices();
		final SQLiteDatabase again = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// One row in sqlite_master means the file from the first copy was kept.
		assertEquals(1, again.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] {"kept_marker"}).getCount());
		again.close();

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		// Launched only after the grant, so tabs are built at once.
		final TsdGuiActivity main = MainScreens.launch().get();
		assertEquals(5, main.getTabWidget().getTabCount());
		assertEquals(TsdGuiActivity.mapTabTag, main.getTabHost().getCurrentTabTag());
		assertEquals(EventsLoaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withoutPermissionsTabsWaitForTheGrant() {
		final TsdGuiActivity main = MainScreens.launch().get();
		// With no permissions no tab is made and a request goes out with the activity's own code.
		assertEquals(0, main.getTabWidget().getTabCount());
		assertEquals(main.permissionRequestCode, shadowOf((Activity) main).getLastRequestedPermission().requestCode);

		// A denial leaves the screen empty; only a granted answer builds the five tabs.
		main.onRequestPermissionsResult(main.permissionRequestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(0, main.getTabWidget().getTabCount());
		main.onRequestPermissionsResult(main.permissionRequestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(5, main.getTabWidget().getTabCount());
	}
}
