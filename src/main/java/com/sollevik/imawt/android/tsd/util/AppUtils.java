/*
 * Static helpers: an empty-date test, the follow-location preference, and the two-language choice
 * the message bundles use.
 */
package com.sollevik.imawt.android.tsd.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sollevik.imawt.android.map.R;

import java.util.Date;
import java.util.Locale;

public final class AppUtils {
    /**
     * Both null and the epoch instant (time 0) count as empty.
     */
    public static boolean isEmptyDate(Date d) {
        return d == null || d.getTime() == 0L;
    }

    /**
     * The key comes from string resources; when it is unset the preference reads as true.
     */
    public static boolean isFollowLocationEnabled(Context context) {
        final String key = context.getString(R.string.follow_location_key);
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, true);
    }

    /**
     * Only Italian gives "it"; every other device language gives "en".
     */
    public static String currentLanguage() {
        final String it = "it";
        boolean italian = it.equals(Locale.getDefault().getLanguage());
        return italian ? it : "en";
    }
}
