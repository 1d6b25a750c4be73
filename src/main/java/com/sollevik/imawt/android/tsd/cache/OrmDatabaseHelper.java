package com.sollevik.imawt.android.tsd.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public final class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private Context context;

    public OrmDatabaseHelper(Context context) {
        super(context, "cciss_events.db", null, 1);
        this.context = context;
    }

    // Creates the road event table
    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource db) {
        try {
            TableUtils.createTable(db, RoadEvent.class);
        } catch (SQLException e) {
            ImaLog.logError(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    // Drops and recreates the road event table
    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource db, int oldVersion, int newVersion) {
        // Any upgrade drops the table, so existing road events are discarded, then the table is
        // recreated through onCreate.
        try {
            TableUtils.dropTable(db, RoadEvent.class, true);
            onCreate(database, db);
        } catch (SQLException e) {
            ImaLog.logError(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
        }
    }
}
