/*
 * GPS status listener held by LocationLoader that ignores every status change; the loader only
 * adds and removes it.
 */
package com.sollevik.imawt.android.tsd.service;

import android.location.GpsStatus;

final class GpsStatusListener
    implements GpsStatus.Listener
{

    GpsStatusListener(LocationLoader locationLoader)
    {
        this.locationLoader = locationLoader;
    }

    @Override
    public final void onGpsStatusChanged(int event)
    {
    }

    final LocationLoader locationLoader;
}
