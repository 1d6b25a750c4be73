package com.sollevik.imawt.android.tsd.cache2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Load status plus the event, location and affected lists.
 */
public final class TrafficState {
    List events;
    List locations;
    List affected;
    public int state;
    public Date stateChangedAt;

    public TrafficState() {
        this.events = new ArrayList();
        this.locations = new ArrayList();
        this.affected = new ArrayList();
        this.state = CollectionState.IDLE;
        this.stateChangedAt = new Date();
    }

    public boolean hasEvents() {
        // True if any of the three lists is non-empty.
        return (!this.events.isEmpty() || !this.locations.isEmpty() || !this.affected.isEmpty());
    }

    /**
     * Also stamps the change time, so state changes should go through here.
     */
    public void setState(int state) {
        this.state = state;
        this.stateChangedAt = new Date();
    }
}
