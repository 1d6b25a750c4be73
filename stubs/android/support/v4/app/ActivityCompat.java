// Stand-in for the Android support library's ActivityCompat: hands on to the platform permission calls.
package android.support.v4.app;

import android.app.Activity;

public final class ActivityCompat {
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
