/*
 * Decides whether a usable copy of "cciss_it.db" is present; it is opened through SQLiteOpenHelper
 * at version 1, but the empty onCreate and onUpgrade never build or migrate a schema.
 * hasValidDatabase checks that the file exists, lists its tables and views, and returns true only
 * if both DL_GIS_FEATURE and DL_TDD_ELEM appear.
 */
package com.sollevik.imawt.android.tsd.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollevik.imawt.android.lib.ImaLog;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    public Context context;

    public DatabaseHelper(Context context) {
        super(context, "cciss_it.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public final boolean hasValidDatabase() {
        boolean result = false;
        boolean hasLocationTable = false;
        boolean hasPhraseTable = false;
        SQLiteDatabase localDb = null;
        Cursor c;
        try {
            File db = context.getDatabasePath("cciss_it.db");
            String path = db.getAbsolutePath();
            ImaLog.debug("DatabaseHelper", "check if local DB [" + path
                    + "] exists");
            // When the file is missing, the method returns false before anything is opened.
            if (!db.exists()) {
                return false;
            }
            // The file is opened directly and read-only, not through getReadableDatabase, so this
            // check never runs the helper's onCreate or onUpgrade.
            localDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // check tables
            c =
                    localDb.rawQuery(
                            "SELECT name FROM sqlite_master "
                                    + "WHERE type IN ('table','view') AND "
                                    + "name NOT LIKE 'sqlite_%' "
                                    + "UNION ALL SELECT name FROM sqlite_temp_master "
                                    + "WHERE type IN ('table','view') " + "ORDER BY 1",
                            new String[] {});
            ImaLog.debug("DatabaseHelper", "tables count: " + c.getCount());
            // An empty result leaves both flags false, so an empty database is reported as
            // invalid.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String table = c.getString(0);
                    ImaLog.debug("DatabaseHelper", "table :" + table);
                    if ("DL_GIS_FEATURE".equals(table)) {
                        hasLocationTable = true;
                    }
                    if ("DL_TDD_ELEM".equals(table)) {
                        hasPhraseTable = true;
                    }
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (localDb != null) {
                localDb.close();
            }
            // The result is set in finally, so it holds whether or not an exception was caught.
            result = (localDb != null && hasLocationTable && hasPhraseTable);
        }
        return result;
    }
}
