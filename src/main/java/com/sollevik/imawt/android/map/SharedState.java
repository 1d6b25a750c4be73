/*
 * Lazily created process-wide holder for the server base URL; getBaseUrl falls back to the
 * base_servlet_url resource whenever no non-empty override is set.
 */
package com.sollevik.imawt.android.map;

import android.util.Log;

public final class SharedState {
	private static SharedState instance;
	String baseUrl = null;

	public static SharedState getInstance() {
		if (instance == null) {
			instance = new SharedState();
			Log.e("CCISSSharedState", "CCISSSharedState instanciated");
		}
		return instance;
	}

	public final String getBaseUrl() {
		if ((this.baseUrl != null) && (!this.baseUrl.isEmpty())) {
			return this.baseUrl;
		}
		return CCISSApplication.getContext().getResources().getString(R.string.base_servlet_url);
	}
}
