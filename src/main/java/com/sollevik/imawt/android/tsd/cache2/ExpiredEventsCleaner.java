/*
 * Timer task that removes, from the shared traffic event collection, every event whose begin date
 * has passed. It also drops each removed event from the collection's location lists. It holds the
 * collection's lock while it iterates and posts one data-updated event only if it removed at least
 * one event.
 */
package com.sollevik.imawt.android.tsd.cache2;

import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

final class ExpiredEventsCleaner extends TimerTask {

    final TrafficEventsCollection collection;

    ExpiredEventsCleaner(TrafficEventsCollection collection) {
        super();
        this.collection = collection;
    }

    @Override
    public final void run() {
        // While an update is loading, the whole run is skipped; the next timer period tries again.
        if (collection.status.state == CollectionState.LOADING) {
            return;
        }
        // The lock is the synchronized events map itself, so writes through the map wait until the
        // scan ends.
        synchronized (collection.lock) {
            RoadEvent ev;
            Iterator iterator;
            int num;
            ImaLog.INSTANCE.debug("TrafficEventsCollection", "start clear expired messages");
            iterator = collection.events.entrySet().iterator();
            num = 0;
            while (iterator.hasNext()) {
                ev = (RoadEvent) ((Map.Entry) iterator.next()).getValue();
                // An event with an empty begin date is never removed; otherwise it is removed once
                // the current time is after its begin date.
                if (!AppUtils.isEmptyDate(ev.beginDate) && new Date().after(ev.beginDate)) {
                    // Removing through the iterator keeps the iteration valid.
                    iterator.remove();
                    collection.removeEventFromLocations(ev);
                    num++;
                }
            }
            ImaLog.INSTANCE.debug("TrafficEventsCollection", "finish clear expired messages");
            if (num > 0) {
                EventBus.getDefault().post(new DataUpdatedEvent(new Date()));
            }
        }
    }
}
