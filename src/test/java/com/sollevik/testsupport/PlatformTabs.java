package com.sollevik.testsupport;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets a TabActivity run on the host as on a device. Robolectric's own TabHost, TabSpec and TabActivity shadows
 * keep tabs as a list and never start their activities; Host, Spec and Tabs replace them with nothing, so the
 * platform classes run. Children replaces the one step the host cannot run (ActivityThread.startActivityNow):
 * each tab's activity is built with Robolectric's controller and follows the parent's state, current tab resumed;
 * its getParent() is the tab activity, and a single-top intent for a started tab reaches its onNewIntent.
 * Use all four in @Config(shadows = ...).
 */
public final class PlatformTabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class Children {
		/**
		 * Numbered in lifecycle order so moveTo can compare states; a higher number is further
		 * along.
		 */
		private static final int STOPPED = 0, CREATED = 1, STARTED = 2, RESUMED = 3;
		/**
		 * Insertion order keeps tabs in the order they were started, which is the order
		 * dispatchStop stops them.
		 */
		private final Map<String, ActivityController<? extends Activity>> controllers = new LinkedHashMap<>();
		private final Map<String, Integer> states = new LinkedHashMap<>();
		private String current;
		/**
		 * Stays CREATED until the parent's first dispatchResume, so a tab started earlier is only
		 * created.
		 */
		private int parentState = CREATED;
		@RealObject private LocalActivityManager real;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			if (!controllers.containsKey(id)) {
				// The intent needs an explicit component; a null one throws here.
				final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				controllers.put(id, Robolectric.buildActivity(type, intent).create());
				// Makes the tab activity's getParent() return the tab activity, as on a device.
				Shadows.shadowOf(controllers.get(id).get()).setParent(ReflectionHelpers.getField(real, "mParent"));
				states.put(id, CREATED);
			} else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				controllers.get(id).newIntent(intent);
			}
			// The tab left behind drops to STARTED (paused), or lower if the parent is lower; it
			// is never destroyed.
			if (current != null && !current.equals(id)) {
				moveTo(current, Math.min(parentState, STARTED));
			}
			current = id;
			moveTo(id, parentState);
			return controllers.get(id).get().getWindow();
		}

		/**
		 * Walks one step at a time. STOPPED to RESUMED calls restart, resume and postResume;
		 * RESUMED to STOPPED calls pause, then stop. It never returns to CREATED.
		 */
		private void moveTo(String id, int target) {
			final ActivityController<? extends Activity> controller = controllers.get(id);
			int state = states.get(id);
			if (state < STARTED && target >= STARTED) {
				if (state == STOPPED) {
					controller.restart();
				} else {
					controller.start().postCreate(null);
				}
				state = STARTED;
			}
			if (state == STARTED && target == RESUMED) {
				controller.resume().postResume();
				state = RESUMED;
			}
			if (state == RESUMED && target < RESUMED) {
				controller.pause();
				state = STARTED;
			}
			if (state == STARTED && target < STARTED) {
				controller.stop();
				state = STOPPED;
			}
			states.put(id, state);
		}

		@Implementation
		protected void dispatchResume() {
			parentState = RESUMED;
			if (current != null) {
				moveTo(current, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Only the current tab can be resumed, so the others are already at most STARTED.
			parentState = STARTED;
			if (current != null) {
				moveTo(current, STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			parentState = STOPPED;
			// Unlike pause, this stops every tab, not just the current one.
			for (String id : controllers.keySet()) {
				moveTo(id, STOPPED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Stopping first makes each destroy follow a stop, as on a device.
			dispatchStop();
			for (ActivityController<? extends Activity> controller : controllers.values()) {
				controller.destroy();
			}
			controllers.clear();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Gives null for an unknown id, including a null current before any tab has started.
			return controllers.containsKey(id) ? controllers.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}
	}
}
