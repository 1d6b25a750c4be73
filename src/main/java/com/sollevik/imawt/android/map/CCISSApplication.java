/*
 * Application object that sets up ACRA crash reporting, keeps a static application Context and
 * loads the base server URL into SharedState. It also starts or stops LocationLoader as the app
 * moves between foreground and background. The annotation makes ACRA report silently with the
 * listed fields. onCreate must run before getContext or isInBackground, since both rely on the
 * static context it sets.
 */
package com.sollevik.imawt.android.map;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.sollevik.imawt.android.tsd.service.LocationLoader;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import java.util.List;

@ReportsCrashes(mailTo = "crash-reports@app.example", resToastText = R.string.crash_toast_text, mode = ReportingInteractionMode.SILENT, customReportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT})
public class CCISSApplication extends Application {
    // Assigned only in onCreate, so getContext returns null before that.
    private static Context context;
    boolean inForeground;
    protected int activeActivities;
    private String serverUrl = null;

    public void onCreate() {
        super.onCreate();
        // ACRA is initialised first so that failures in the rest of startup are reported.
        ACRA.init(this);
        context = getApplicationContext();
        // The base URL saved on the change-URL screen, or the one in the resources.
        SharedState.getInstance().baseUrl = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("baseurl", context.getResources().getString(R.string.base_servlet_url));
        this.inForeground = true;
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }

    static boolean isServiceBound() {
        LocationLoader loader = LocationLoader.getInstance();
        // Counts the service as running only when its client exists and reports itself connected.
        return loader.apiClient != null && loader.apiClient.isConnected();
    }

    public static boolean isInBackground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Returns false as soon as a process with this app's uid is at foreground importance; if
        // none is, the app counts as in the background.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.uid == context.getApplicationInfo().uid && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.d("CCISSApplication", " in background = false");
                return false;
            }
        }
        Log.d("CCISSApplication", " in background = true");
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception, like
            // any other here, is ignored and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static Context getContext() {
        return context;
    }

    // Called when the application comes to the foreground
    static void onEnterForeground(CCISSApplication application) {
        application.inForeground = true;
        // connect is called only when the location client is absent or not connected, so repeated
        // foreground transitions do not call it while a connection is up.
        if (!isServiceBound()) {
            LocationLoader.getInstance().connect();
        }
        Log.d("CCISSApplication", "Enter in foreground: register media button receiver");
    }

    // Called when the application goes to the background
    static void onEnterBackground(CCISSApplication application) {
        application.inForeground = false;
        // The loader is stopped only while its client is connected.
        if (isServiceBound()) {
            LocationLoader.getInstance().stop();
        }
    }
}
