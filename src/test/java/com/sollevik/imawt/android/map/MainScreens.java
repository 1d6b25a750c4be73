package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.sollevik.imawt.android.tsd.cache.CacheRegistry;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.service.LocationLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, and waits on the main looper. */
final class MainScreens {
	/** A new process: the app's singletons and the bus start empty. */
	static void freshProcess() {
		// Dropping the default bus makes getDefault build a new one, without subscribers from
		// activities of earlier tests.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		ReflectionHelpers.setStaticField(LocationLoader.class, "instance", null);
		ReflectionHelpers.setStaticField(TrafficEventsCollection.class, "instance", null);
		// Cleared so that the next start-up opens the database and builds the caches again.
		CacheRegistry.helper = null;
		CacheRegistry.caches = null;
	}

	/** Runs SplashScreen (without its minimum display time) until it has opened the main screen. */
	static SplashScreen splash() throws InterruptedException {
		final ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
		// Set before setup, so the splash sees no delay when it is created.
		controller.get().splashDelayMillis = 0;
		final SplashScreen splash = controller.setup().get();
		// navigated turns true once the splash has opened the main screen.
		idleUntil(() -> splash.navigated);
		assertTrue(splash.isFinishing());
		return splash;
	}

	static ActivityController<TsdGuiActivity> launch() {
		return Robolectric.buildActivity(TsdGuiActivity.class).setup();
	}

	/** Start-up with the permissions granted, then the main screen. */
	static ActivityController<TsdGuiActivity> start() throws InterruptedException {
		freshProcess();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		splash();
		return launch();
	}

	/** Runs the main looper until done holds; timers and background tasks of the app run on real threads. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Waits about 5 s at most (500 rounds of 10 ms). It never fails on timeout; the caller's
		// next assertion reports that.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more pass runs whatever background threads posted just before done turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
