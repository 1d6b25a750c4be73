/*
 * Static helpers that write to Android's log under one fixed tag, prefixing each message with a
 * caller-supplied context and returning the int from the underlying Log call; for example
 * format("Map", "loaded") gives "Map : <tab>loaded".
 */
package com.sollevik.imawt.android.lib;

import android.util.Log;

public final class ImaLog {
    public static ImaLog INSTANCE = new ImaLog();
    private final String TAG = "IMA_MOBILE";

    public static int debug(String context, String message) {
        return Log.d(getTag(), format(context, message));
    }

    public static int debug(String context, String message, Throwable t) {
        return Log.d(getTag(), format(context, message), t);
    }

    /**
     * String concatenation turns a null context or message into the text null, so logError(ctx,
     * null, e) still logs "ctx : <tab>null" together with the stack trace.
     */
    public static String format(String context, String msg) {
        return context + " : \t" + msg;
    }

    public static int error(String context, String error) {
        return Log.e(getTag(), format(context, error));
    }

    public static int logError(String context, String error, Throwable t) {
        return Log.e(getTag(), format(context, error), t);
    }

    public static int info(String context, String msg) {
        return Log.i(getTag(), format(context, msg));
    }

    public static String getTag() {
        return "IMA_MOBILE";
    }
}
