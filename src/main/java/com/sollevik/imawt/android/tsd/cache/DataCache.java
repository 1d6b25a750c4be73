package com.sollevik.imawt.android.tsd.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollevik.imawt.android.lib.ImaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply load(); get() keeps hits in values and misses in missing, so each key reaches
 * the database at most once until either collection is cleared.
 */
public abstract class DataCache {
    private SQLiteDatabase database;
    protected SQLiteOpenHelper helper;
    protected String tag = "DATA_CACHE";
    private boolean loading;
    protected Map values;
    protected List missing;

    public DataCache(SQLiteOpenHelper helper) {
        this.helper = helper;
        values = new HashMap();
        missing = new ArrayList();
    }

    /**
     * Get the cached object associated with the given primary key
     * 
     * @param key key used to obtain value from cache
     * @return associated value or null if the key is not in cache
     */
    public final Object get(Object key) {
        // A key in missing returns null without a query; a null key never reaches load().
        if (key != null && !missing.contains(key)) {
            Object result = values.get(key);
            if (result == null) {
                // Between an explicit open() and close(), loads share that connection and it is
                // left open for the caller.
                if (!loading) {
                    open();
                    result = load(key);
                    close();
                } else {
                    result = load(key);
                }
                if (result != null) {
                    values.put(key, result);
                } else {
                    missing.add(key);
                }
            }
            return result;
        }
        return null;
    }

    protected abstract Object load(Object key);

    /**
     * Open a dedicated connection to the DB.
     * 
     * @return true if the connection is successfully opened, false otherwise
     */
    public final boolean open() {
        // Set before opening so getDatabase() reuses the dedicated connection even if opening
        // below fails.
        loading = true;
        if (database != null && database.isOpen()) {
            database.close();
        }
        try {
            database = helper.getReadableDatabase();
        } catch (Exception e) {
            ImaLog.logError(tag, "error open db for reading", e);
        }
        return (database != null && database.isOpen());
    }

    /**
     * Close the dedicated connection to the DB. If no connection is currently opened, then nothing
     * happen.
     */
    public final void close() {
        loading = false;
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Gets a readable instance of the database to be used to perform the query. If a dedicated
     * connection is currently opened, then it is used. Otherwise a new connection is opened.
     * 
     * @return an instance of the database to be read
     */
    protected final SQLiteDatabase getDatabase() {
        // Outside a load session this opens (or reopens) a connection and stores it in database,
        // which the next open() or close() will close.
        return (loading && database != null && database.isOpen()) ? database : (database = helper
                .getReadableDatabase());
    }
}
