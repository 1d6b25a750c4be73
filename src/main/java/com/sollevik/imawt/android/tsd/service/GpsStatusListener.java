package com.sollevik.imawt.android.tsd.service;

import android.location.GpsStatus;

/**
 * GPS status listener registered while connected; status changes are ignored.
 */
final class GpsStatusListener
    implements GpsStatus.Listener
{

    GpsStatusListener(LocationLoader locationloader)
    {
        locationLoader = locationloader;
    }

    @Override
    public final void onGpsStatusChanged(int i)
    {
    }

    final LocationLoader locationLoader;
}
