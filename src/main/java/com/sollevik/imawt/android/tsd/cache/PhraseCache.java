/*
 * Looks up phrase rows in DL_TDD_ELEM by their string CODE and maps each row to a TrafficRecord,
 * with Italian and English text, parent code and icon. DataCache.get calls load, keeps found
 * records and remembers codes that returned null.
 */
package com.sollevik.imawt.android.tsd.cache;

import android.database.Cursor;
import android.util.Log;

import com.sollevik.imawt.android.tsd.cache2.TrafficRecord;

public final class PhraseCache extends DataCache {
	
	private static String[] columns = { 
			"CODE", 
			"IT", 
			"EN",
			"PCODE",
			"TYPE",
			"ICN", 
	};
	
	public PhraseCache(DatabaseHelper db) {
		super(db);
	}

	private TrafficRecord loadPhrase(String code) {

		Cursor c = null;
		try {
			String condition = "CODE=?";
			
			// The code is passed as a bound argument for "?" and is not joined into the SQL text.
			c = getDatabase().query("DL_TDD_ELEM", columns, condition, new String[] { code }, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				TrafficRecord data = new TrafficRecord();
				data.code = c.getString(c.getColumnIndex("CODE"));
				data.detail = c.getString(c.getColumnIndex("IT"));
				data.englishDetail = c.getString(c.getColumnIndex("EN"));
				data.parentCode = c.getString(c.getColumnIndex("PCODE"));
				data.count = 3;
				data.icon = c.getString(c.getColumnIndex("ICN"));
				return data;
			}
		} catch (Exception e) {
			Log.e(tag, "error loading phrase " + code);
		} finally {
			if (c!= null) {
				c.close();
			}
		}
		// Reached when no row matches or the query fails; DataCache.get then marks the key as
		// missing, so later lookups return null without a query.
		return null; 
    }

	@Override
	protected final Object load(Object key) {
		return loadPhrase((String) key);
	}
}
