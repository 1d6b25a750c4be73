/*
 * Adds swipe navigation and sliding animations to a TabHost, and keeps an optional CycleGroup's
 * toggles in step with the current tab. The constructor creates the fling detector and the touch
 * listener on the host. onTabChanged runs once the controller is set as the host's tab-change
 * listener. lastTabIndex starts at 0 and is shared with SwipeGestureListener, which reads it to
 * choose the target tab.
 */
package com.sollevik.imawt.android.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

public final class TabSwipeController implements TabHost.OnTabChangeListener {
	private final CycleGroup group;
	TabHost tabHost;
	GestureDetector gestureDetector;

	private View previousView;
	private View nextView;
	int lastTabIndex;

	public TabSwipeController(CycleGroup group, Context context, TabHost tabHost) {
		this.tabHost = tabHost;
		// Tracked so that the outgoing view can be animated on the next tab change.
		this.previousView = tabHost.getCurrentView();
		this.group = group;
		// SwipeGestureListener reads tabHost in its constructor, so tabHost must be assigned
		// first.
		gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
		tabHost.setOnTouchListener(new SwipeTouchListener(this));
	}

	@Override
	public final void onTabChanged(String tabId) {
		if (group != null) {
			String tag = tabHost.getCurrentTabTag();
			ToggleCycler item = null;
			
			// The first cycler whose tag equals the tab's tag is taken. It must be a ToggleCycler
			// or the cast throws.
			for (Object entry : group.items) {
				ImageCycler cycler = (ImageCycler) entry;
				if ((cycler.getTag() != null) && cycler.getTag().equals(tag)) {
					item = (ToggleCycler) cycler;
					break;
				}
			}

			// Only an untoggled item with a label acts. The label is its key in itemsByTag, so its
			// siblings are cleared silently before start toggles it on and fires its handler.
			if ((item != null) && !item.isToggled()) {
				if (item.getLabel() != null) {
					group.resetByTag(item.getLabel());
					item.start();
				}
			}
		}

		nextView = tabHost.getCurrentView();
		
		// Slide the views in the direction of the tab change
		if (tabHost.getCurrentTab() > lastTabIndex) {
			// Moving to a higher index: the old view slides from 0 to one parent width left while
			// the new one enters from the right.
			previousView.setAnimation(withTransition(new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)));
			nextView.setAnimation(withTransition(new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)));
		} else {
			// Equal or lower index: the old view slides right and the new one enters from the
			// left.
			previousView.setAnimation(withTransition(new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)));
			nextView.setAnimation(withTransition(new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f)));
		}
		
		// Saved so the next change has an outgoing view and a direction to compare against.
		previousView = nextView;
		lastTabIndex = tabHost.getCurrentTab();
	}

	/**
	 * All slides last 240 ms and accelerate.
	 */
	private static Animation withTransition(Animation anim) {
		anim.setDuration(240L);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}
}
