/*
 * Radio-style click handling. Clicking an untoggled item first silently clears every toggle listed
 * under the key, then toggles this one on. Clicking an item that is already toggled does nothing.
 */
package com.sollevik.imawt.android.widget;

import android.view.View;

public final class GroupClickListener implements View.OnClickListener {
	final CycleGroup group;
	final ToggleCycler item;
	final String key;

	public GroupClickListener(CycleGroup cycleGroup, ToggleCycler item, String key) {
		this.group = cycleGroup;
		this.item = item;
		this.key = key;
	}

	@Override
	public final void onClick(View view) {
		if (!item.isToggled()) {
			group.resetByTag(key);
			item.start();
		}
	}
}
