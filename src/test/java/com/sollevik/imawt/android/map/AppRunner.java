package com.sollevik.imawt.android.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.stubs.TrafficServer;
import com.sollevik.testsupport.PlatformTabs;
import com.sollevik.testsupport.QuietZoomButtons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a user would (README's start command; kept out of the normal test run): the server stand-in
 * with the sample data, SplashScreen, the main screen and each of its tabs, then the change-URL screen. Prints what
 * each screen shows and saves a screenshot of each under target/screenshots/. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabs.Host.class, PlatformTabs.Spec.class, PlatformTabs.Tabs.class, PlatformTabs.Children.class, QuietZoomButtons.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	@Test
	public void run() throws Exception {
		// The path is relative, so this runs from the project root. The sample data is read as
		// UTF-8.
		final TrafficServer server = new TrafficServer(new String(Files.readAllBytes(
				Paths.get("stubs/com/sollevik/imawt/stubs/sample-data.txt")), StandardCharsets.UTF_8));
		final String baseUrl = server.start();
		for (int i = 0; i < 2; i++) {
			// Sources 0 and 1 get one second of audio and no preparation delay on the host media
			// player.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(baseUrl + "/audio/" + i + ".wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// the app's own base-URL setting, as the change-URL screen saves it and the app reads it back
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("baseurl", baseUrl).commit();
		// Set here as well, as the bulletin test does, before any screen starts.
		SharedState.getInstance().baseUrl = baseUrl;
		System.out.println("Server stand-in at " + baseUrl);

		final TsdGuiActivity main = MainScreens.start().get();
		// no map tiles from the network here
		((OsmMapActivity) main.getLocalActivityManager().getActivity(TsdGuiActivity.mapTabTag)).mapView.setUseDataConnection(false);
		// the host records the services the app starts; run them as a device would
		for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			// The loop polls again after each service runs, so a service started by another one is
			// also run. The arguments are flags 0 and start id 1.
			Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(android.app.Service.class), start).create().startCommand(0, 1);
		}
		// The tabs are shown only after at least one event has loaded.
		MainScreens.idleUntil(() -> TrafficEventsCollection.getInstance(main).getEvents().size() > 0);
		System.out.println("Events loaded: " + TrafficEventsCollection.getInstance(main).getEvents().size());
		for (int i = 0; i < main.getTabWidget().getTabCount(); i++) {
			main.getTabHost().setCurrentTab(i);
			// The condition is never true, so this idles as long as idleUntil allows.
			MainScreens.idleUntil(() -> false);
			// A tab's content is printed, but the picture is taken of the main window that hosts
			// it.
			show("tab-" + i + "-" + main.getTabHost().getCurrentTabTag(), main.getLocalActivityManager().getCurrentActivity(), main);
		}

		// the up/down button shows the event list below the map, and hides it again
		main.getTabHost().setCurrentTabByTag(TsdGuiActivity.mapTabTag);
		final Activity map = main.getLocalActivityManager().getCurrentActivity();
		map.findViewById(R.id.up_down_icon).performClick();
		MainScreens.idleUntil(() -> false);
		show("map-list-shown", map, main);
		map.findViewById(R.id.up_down_icon).performClick();

		// a road picked in the roads tab opens the map on it
		main.getTabHost().setCurrentTabByTag(TsdGuiActivity.roadsTabTag);
		final ListView roads = ((RoadsList) main.getLocalActivityManager().getCurrentActivity()).listView;
		// Position 3 needs at least four roads in the sample data.
		roads.performItemClick(roads.getAdapter().getView(3, null, roads), 3, 3);
		MainScreens.idleUntil(() -> false);
		show("road-on-map", main.getLocalActivityManager().getCurrentActivity(), main);

		// Built on its own rather than as a tab, so screen and window are the same activity.
		final Activity url = Robolectric.buildActivity(ChangeURLActivity.class).setup().get();
		show("change-url", url, url);
		server.stop();
	}

	/** Prints the texts and list rows of the screen and saves its picture. */
	private static void show(String name, Activity screen, Activity window) throws Exception {
		System.out.println("== " + name + " (" + screen.getClass().getSimpleName() + ")");
		print(screen.getWindow().getDecorView(), "  ");
		final View root = window.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a view that has not been laid out still gets
		// a 1x1 picture.
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		final File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file);
	}

	private static void print(View view, String indent) {
		// GONE and INVISIBLE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ListView) {
			final ListView list = (ListView) view;
			// Rows are built from the adapter rather than taken from the screen, so rows scrolled
			// out of view are printed too.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "row: " + rowText(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof android.webkit.WebView) {
			System.out.println(indent + "page: " + ((android.webkit.WebView) view).getUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	private static String rowText(View row) {
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		final StringBuilder text = new StringBuilder();
		if (row instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				final String part = rowText(((ViewGroup) row).getChildAt(i));
				// Empty parts add no separator: parts "A", "" and "B" give "A | B".
				text.append(text.length() > 0 && !part.isEmpty() ? " | " : "").append(part);
			}
		}
		return text.toString();
	}
}
