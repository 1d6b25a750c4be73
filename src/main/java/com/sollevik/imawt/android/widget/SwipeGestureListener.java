/*
 * Turns horizontal flings on the tab host into moves to the next or previous tab, using the
 * controller's lastTabIndex.
 */
package com.sollevik.imawt.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final TabSwipeController owner;

	private int tabCount;

	public SwipeGestureListener(TabSwipeController controller) {
		owner = controller;
		// The tab count is read once, so tabs added after construction are never reached by
		// swiping.
		tabCount = controller.tabHost.getTabWidget().getTabCount();
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		// Flings drifting more than 250 pixels vertically are ignored.
		if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
			return false;
		}
		
		// A fling that is too short or too slow leaves this at the current tab, which stays put.
		int currentTab = owner.lastTabIndex;
		
		// Right-to-left, over 120 pixels and faster than 200 pixels per second, goes to the next
		// tab.
		if ((e1.getX() - e2.getX() > 120.0f) && (Math.abs(vx) > 200.0f)) {
			currentTab = owner.lastTabIndex + 1;
		} else if ((e2.getX() - e1.getX() > 120.0f) && (Math.abs(vx) > 200.0f)) {
			currentTab = owner.lastTabIndex - 1;
		}
		
		// Example: on tab 2 of 3, a left fling gives 3, which is out of range, so nothing changes.
		if ((currentTab < 0) || (currentTab > tabCount-1)) {
			return false;
		}
		
		owner.tabHost.setCurrentTab(currentTab);
		return super.onFling(e1, e2, vx, vy);
	}
}
