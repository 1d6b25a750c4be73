/*
 * Tracks how many of the application's activities are started, to tell when the app as a whole
 * moves between foreground and background. Each start increments the activeActivities counter held
 * on the application, and first runs the foreground hook if the app is not flagged as in the
 * foreground. Each stop decrements the counter, and at zero runs the background hook if
 * CCISSApplication.isInBackground agrees. The other lifecycle callbacks do nothing.
 */
package com.sollevik.imawt.android.map;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

final class AppLifecycleCallbacks
implements Application.ActivityLifecycleCallbacks 
{
	final CCISSApplication application;

	AppLifecycleCallbacks(CCISSApplication application) {
		this.application = application;
	}

	public final void onActivityCreated(Activity activity, Bundle bundle) {
	}

	public final void onActivityStarted(Activity activity) {
		Log.d("CCISSApplication", "Activity Started: "
				+ activity.getClass().getCanonicalName());
		if (!this.application.inForeground) {
			CCISSApplication.onEnterForeground(this.application);
		}
		this.application.activeActivities += 1;
	}

	public final void onActivityStopped(Activity activity) {
		Log.i("CCISSApplication",
				"Activity Stopped: "
						+ activity.getClass().getCanonicalName());
		// Relies on every start being matched by one stop; the counter is not clamped at zero.
		this.application.activeActivities -= 1;
		if (this.application.activeActivities == 0) {
			Log.d("CCISSApplication",
					"No running activities left, app has likely entered the background.");
			if (CCISSApplication.isInBackground()) {
				CCISSApplication.onEnterBackground(this.application);
			}
		} else {
			Log.d("CCISSApplication", this.application.activeActivities
					+ " activities remaining");
		}
	}

	public final void onActivityResumed(Activity activity) {
	}

	public final void onActivityPaused(Activity activity) {
	}

	public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	public final void onActivityDestroyed(Activity activity) {
	}
}
