/*
 * Switches the tab host to one fixed tab when clicked; the tag check skips setCurrentTabByTag when
 * that tab is already current.
 */
package com.sollevik.imawt.android.map;

import android.view.View;
import android.widget.TabHost;

final class TabClickListener
		implements View.OnClickListener {
	final TsdGuiActivity activity;
	final TabHost tabHost;
	final String tabTag;

	TabClickListener(TsdGuiActivity activity, TabHost tabHost, String tabTag) {
		this.activity = activity;
		this.tabHost = tabHost;
		this.tabTag = tabTag;
	}

	public final void onClick(View v) {
		if (!this.tabHost.getCurrentTabTag().equals(this.tabTag)) {
			this.tabHost.setCurrentTabByTag(this.tabTag);
		}
	}
}
