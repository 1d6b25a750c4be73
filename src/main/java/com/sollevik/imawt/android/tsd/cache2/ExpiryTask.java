/*
 * Removes every cached event whose end date is set and already past, then notifies listeners once
 * if anything was removed. The task runs on the cache's timer and skips the whole pass while the
 * owner's state is LOADING. Removal happens under the owner's lock, through the entry-set
 * iterator, so entries leave the live map directly.
 */
package com.sollevik.imawt.android.tsd.cache2;

import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.util.AppUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

final class ExpiryTask extends TimerTask {
    final TrafficCache owner;

    ExpiryTask(TrafficCache owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // This check runs before taking the lock, so a pass that meets LOADING waits for the next
        // timer tick.
        if (this.owner.state.state == CollectionState.LOADING) return;
        synchronized (this.owner.lock) {
            ImaLog.INSTANCE.debug("GMapTrafficEventsCollection", "start clear expired messages");
            Iterator iterator = this.owner.events.entrySet().iterator();
            boolean triggerUpdate = false;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                TrafficEvent message = (TrafficEvent) entry.getValue();
                // An end date that AppUtils.isEmptyDate treats as empty never expires, so such
                // events stay until replaced.
                boolean expired = !AppUtils.isEmptyDate(message.endDate) && message.endDate.before(new Date());
                if (expired) {
                    iterator.remove();
                    triggerUpdate = true;
                }
            }
            ImaLog.INSTANCE.debug("GMapTrafficEventsCollection", "finish clear expired messages");

            // One DataUpdatedEvent is posted per pass no matter how many events were removed, and
            // none when nothing expired.
            if (triggerUpdate) de.greenrobot.event.EventBus.getDefault().post(new DataUpdatedEvent(new Date()));
        }
    }
}
