/*
 * Process-wide store of traffic events and messages with a load state. It also runs a periodic
 * expiry pass over the events. getInstance builds the single instance on first use and starts a
 * daemon Timer that runs ExpiryTask immediately and then at the period from the
 * expires_timer_period resource. ExpiryTask reads state and synchronizes on lock while removing
 * expired entries from events.
 */
package com.sollevik.imawt.android.tsd.cache2;

import android.content.Context;

import com.sollevik.imawt.android.map.R;
import com.sollevik.imawt.android.tsd.cache.DatabaseHelper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class TrafficCache {

    public static TrafficCache instance;
    public Map events;
    public Map messages;
    public TrafficState state;

    /**
     * Monitor shared with ExpiryTask; other code changing events alongside the expiry pass should
     * hold it too.
     */
    Object lock = new Object();

    private DatabaseHelper storage;
    private Date createdAt;
    private Timer expiryTimer;

    private TrafficCache(Context context) {
        this.createdAt = new Date();
        this.events = Collections.synchronizedMap(new HashMap());
        this.messages = Collections.synchronizedMap(new HashMap());
        this.storage = new DatabaseHelper(context);
        this.state = new TrafficState();

        // timer for expiring old events
        this.expiryTimer = new Timer(true);
        // A daemon timer does not keep the process alive, and the first run starts at once, before
        // any events are loaded.
        this.expiryTimer.schedule(new ExpiryTask(this), new Date(), context.getResources().getInteger(R.integer.expires_timer_period));
    }

    public static TrafficCache getInstance(Context context) {
        if (instance == null) instance = new TrafficCache(context);
        return instance;
    }

    /**
     * Reports false when no instance exists yet, rather than creating one.
     */
    public static boolean hasEvents() {
        if (instance != null) {
            return instance.state.hasEvents();
        } else return false;
    }

}
