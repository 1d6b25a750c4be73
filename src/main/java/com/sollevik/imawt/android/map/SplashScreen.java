/*
 * Gates startup behind a splash screen. Only when Google Play Services report success does
 * onCreate create a SplashHandler and start a SplashThread, both given this activity. initialize
 * copies the bundled database into place when the helper finds no valid one and registers the ORM
 * helper. It fills CacheRegistry with a location cache and a phrase cache if the registry is not
 * yet set, then starts LocalNotificationService. isReady reports true once initialize has run to
 * its end. startMainActivity opens TsdGuiActivity in a fresh task; if this activity is destroyed
 * without that call, onDestroy kills the process.
 */
package com.sollevik.imawt.android.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache.CacheRegistry;
import com.sollevik.imawt.android.tsd.cache.DatabaseHelper;
import com.sollevik.imawt.android.tsd.cache.OrmDatabaseHelper;
import com.sollevik.imawt.android.tsd.cache.LocationCache;
import com.sollevik.imawt.android.tsd.cache.PhraseCache;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cache2.TrafficRecord;
import com.sollevik.imawt.android.tsd.service.LocalNotificationService;
import com.sollevik.imawt.android.tsd.service.LocationLoader;
import com.google.android.gms.common.ConnectionResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SplashScreen extends Activity
{
	// handler for the background updating
	Handler handler;
	DatabaseHelper databaseHelper;
	protected boolean servicesStarted = false;
	protected int splashDelayMillis = 3000;

	/**
	 * Set only by startMainActivity, and checked in onDestroy to tell a hand-off from a plain
	 * exit.
	 */
	boolean navigated;
	boolean dbReady = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		boolean validityChecks = true;

		// Check existence and version of Google Play Services API
		final int version = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// On any result other than SUCCESS, only the Play Services error dialog is shown and no
		// handler or thread is started.
		if (version != ConnectionResult.SUCCESS)
		{
			com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(version, this)
					.show();
			validityChecks = false;
		}

		if (validityChecks)
		{
			this.handler = new SplashHandler(this);

			new SplashThread(this).start();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Destroyed without handing off to the main screen, so the whole process is ended.
		if (!this.navigated)
		{
			// killing the process results in killing the application quit.
			Process.killProcess(Process.myPid());
		}
	}

	// Copies the bundled database on first run, sets up the DAOs and starts the services
	void initialize()
	{
		Log.i("SplashScreen", "initializing DB..");
		this.databaseHelper = new DatabaseHelper(this.getBaseContext());
		OpenHelperManager.setHelper(new OrmDatabaseHelper(this));
		try
		{
			final DatabaseHelper helper = this.databaseHelper;
			try
			{
				// The copy runs only when the helper reports no valid database, so an existing one
				// is kept.
				if (!helper.hasValidDatabase())
				{
					ImaLog.info("DatabaseHelper", "local DB doesn't exist. Load new one from asset");
					final InputStream input = helper.context.getAssets().open("cciss_it.db.png");
					ImaLog.debug("DatabaseHelper", "open asset DB input stream");
					// Opening and closing the database yields the file path the helper uses; that
					// file is then overwritten with the asset bytes.
					final SQLiteDatabase db = helper.getReadableDatabase();
					final File file = new File(db.getPath());
					db.close();
					file.createNewFile();
					final OutputStream output = new FileOutputStream(file);
					final byte[] buffer = new byte[1024];
					int read;
					// Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte
					// asset is written as 1024, 1024 and 452 bytes.
					while ((read = input.read(buffer)) > 0)
					{
						output.write(buffer, 0, read);
					}
					ImaLog.debug("DatabaseHelper", "write data to file [" + file.getAbsolutePath() + "]");
					output.flush();
					output.close();
					input.close();
					ImaLog.info("DatabaseHelper", "database cciss_it.db copied successfully");
					if (helper.hasValidDatabase())
					{
						ImaLog.info("DatabaseHelper", "local DB loaded successfully");
					}
				}
			}
			catch (final Exception e)
			{
				ImaLog.logError(DatabaseHelper.class.getName(), "Unable to create datbase", e);
				// Rethrown to the outer catch, which logs it again; the cache and service setup
				// below runs either way.
				throw e;
			}
		}
		catch (final Exception e)
		{
			Log.e("SplashScreen", "error initializing DB", e);
		}

		final Context baseContext = this.getBaseContext();
		// The null check sets up the registry and both caches once per process, so a later splash
		// reuses them.
		if (CacheRegistry.helper == null)
		{
			CacheRegistry.helper = new DatabaseHelper(baseContext);
			CacheRegistry.caches = new HashMap<>();
			CacheRegistry.caches.put(TrafficItem.class.getName(), new LocationCache(CacheRegistry.helper));
			CacheRegistry.caches.put(TrafficRecord.class.getName(), new PhraseCache(CacheRegistry.helper));
		}
		this.dbReady = true;

		Log.i("SplashScreen", "starting services..");
		LocationLoader.getInstance();
		final Intent intent = new Intent(this, LocalNotificationService.class);
		intent.putExtra("PERIOD_TYPE", 1);
		this.startService(intent);
		this.servicesStarted = true;
	}

	boolean isReady()
	{
		return this.servicesStarted && this.dbReady;
	}

	void startMainActivity()
	{
		// Set before finish() so that the onDestroy it triggers does not kill the process.
		this.navigated = true;
		final Intent intent = new Intent(this, TsdGuiActivity.class);
		// NEW_TASK with CLEAR_TASK clears the current task, so back from the main screen cannot
		// return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
		this.finish();
	}

}
