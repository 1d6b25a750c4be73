package com.sollevik.imawt.android.tsd.cache2;

/**
 * Int constants for the TrafficState state field.
 */
public final class CollectionState {

    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;

    /**
     * Private, so the class is never instantiated; only its constants are used.
     */
    private CollectionState() {
    }
}
