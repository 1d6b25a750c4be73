/*
 * Tracks a cache load status with the time it last changed, plus title lists for one update's
 * additions, changes and removals.
 */
package com.sollevik.imawt.android.tsd.cache2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Load status plus the titles of the events an update added, updated and removed.
 */
public final class TrafficState {
    List added;
    List updated;
    List removed;
    public int state;
    public Date stateChangedAt;

    public TrafficState() {
        this.added = new ArrayList();
        this.updated = new ArrayList();
        this.removed = new ArrayList();
        this.state = CollectionState.IDLE;
        this.stateChangedAt = new Date();
    }

    /**
     * True as soon as any one of the three lists is non-empty, for example one removed title and
     * nothing else.
     */
    public boolean hasEvents() {
        return (!this.added.isEmpty() || !this.updated.isEmpty() || !this.removed.isEmpty());
    }

    /**
     * Always restamps stateChangedAt, even when the new state equals the current one.
     */
    public void setState(int state) {
        this.state = state;
        this.stateChangedAt = new Date();
    }
}
