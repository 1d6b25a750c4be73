/*
 * Integer tags that mark a TrafficMessage as built from a numeric id or from a code.
 */
package com.sollevik.imawt.android.tsd.cache2;

public final class MessageType {

    public static final int ID_BASED = 1;
    public static final int CODE_BASED = 2;

    protected MessageType() {
    }

    private static final int[] values = {
            ID_BASED, CODE_BASED
    };
}
