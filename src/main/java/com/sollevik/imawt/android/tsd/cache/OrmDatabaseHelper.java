package com.sollevik.imawt.android.tsd.cache;

import android.content.Context;

import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;

import com.j256.ormlite.android.apptools.b;

import java.sql.SQLException;

public final class OrmDatabaseHelper extends b {
    private Context context;

    public OrmDatabaseHelper(Context context) {
        super(context);
        this.context = context;
    }

    // Creates the road event table
    @Override
    public final void a(com.j256.ormlite.g.d db) {
        try {
            com.j256.ormlite.h.e.a(db, RoadEvent.class);
        } catch (SQLException e) {
            ImaLog.logError(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    // Drops and recreates the road event table
    @Override
    public final void a(com.j256.ormlite.g.d db, int oldVersion, int newVersion) {
        // Any upgrade drops the table, so existing road events are discarded, then the table is
        // recreated through a(db).
        try {
            com.j256.ormlite.h.e.b(db, RoadEvent.class);
            a(db);
        } catch (SQLException e) {
            ImaLog.logError(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
        }
    }
}
