/*
 * Drives the main tab screen, started fresh for each test through MainScreens.start, which resets
 * the app's singletons, grants permissions and runs the splash first. It checks tab switching by
 * an icon tap and by horizontal flings fed straight to the tab host's touch listener. It also
 * checks the back-then-confirm exit that stops EventsLoaderService, and a traffic message posted
 * on the bus appearing as a dialog.
 */
package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.sollevik.imawt.android.tsd.cache2.TrafficMessage;
import com.sollevik.imawt.android.tsd.service.EventsLoaderService;

import com.sollevik.testsupport.PlatformTabs;
import com.sollevik.testsupport.QuietZoomButtons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabs.Host.class, PlatformTabs.Spec.class, PlatformTabs.Tabs.class, PlatformTabs.Children.class, QuietZoomButtons.class})
public class MainScreenTest {
	private ActivityController<TsdGuiActivity> controller;
	private TsdGuiActivity main;

	@Before
	public void startMainScreen() throws Exception {
		controller = MainScreens.start();
		main = controller.get();
	}

	@After
	public void leave() {
		controller.pause().stop().destroy();
	}

	private static MotionEvent touch(long time, int action, float x) {
		// The down time is 0, the event time is the given one, y is fixed at 200 and meta state is
		// 0, so only x and timing vary between events.
		return MotionEvent.obtain(0, time, action, x, 200, 0);
	}

	@Test
	public void tapOnTabIconAndSwipeSwitchTabs() throws Exception {
		final TabHost tabs = main.getTabHost();
		// Index 1 is the roads tab; the click lands on the tab's icon view rather than on the tab
		// itself.
		main.getTabWidget().getChildTabViewAt(1).findViewById(R.id.icon).performClick();
		MainScreens.idleUntil(() -> tabs.getCurrentTab() == 1);
		assertEquals(TsdGuiActivity.roadsTabTag, tabs.getCurrentTabTag());

		// a quick fling to the right goes back one tab
		final View.OnTouchListener swipe = shadowOf((View) tabs).getOnTouchListener();
		final long t = SystemClock.uptimeMillis();
		// x goes 50, 150, 250 over 40 ms, which is 200 px to the right.
		swipe.onTouch(tabs, touch(t, MotionEvent.ACTION_DOWN, 50));
		swipe.onTouch(tabs, touch(t + 20, MotionEvent.ACTION_MOVE, 150));
		swipe.onTouch(tabs, touch(t + 40, MotionEvent.ACTION_UP, 250));
		assertEquals(TsdGuiActivity.mapTabTag, tabs.getCurrentTabTag());
		// and one to the left goes on to the next tab
		swipe.onTouch(tabs, touch(t + 100, MotionEvent.ACTION_DOWN, 250));
		swipe.onTouch(tabs, touch(t + 120, MotionEvent.ACTION_MOVE, 150));
		swipe.onTouch(tabs, touch(t + 140, MotionEvent.ACTION_UP, 50));
		assertEquals(TsdGuiActivity.roadsTabTag, tabs.getCurrentTabTag());
		// a fling too short for a swipe stays on the tab
		swipe.onTouch(tabs, touch(t + 200, MotionEvent.ACTION_DOWN, 150));
		swipe.onTouch(tabs, touch(t + 220, MotionEvent.ACTION_MOVE, 120));
		swipe.onTouch(tabs, touch(t + 240, MotionEvent.ACTION_UP, 90));
		assertEquals(TsdGuiActivity.roadsTabTag, tabs.getCurrentTabTag());
	}

	@Test
	public void backThenYesStopsServicesAndCloses() throws Exception {
		main.onBackPressed();
		// The exit confirmation is the latest dialog, and its positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainScreens.idleUntil(main::isFinishing);
		assertTrue(main.isFinishing());
		// getNextStoppedService reports the first service stop the app requested.
		assertEquals(EventsLoaderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void trafficMessageOnTheBusShowsAsDialog() throws Exception {
		// The message text spans two lines, and the dialog's title view is expected to show only
		// the first.
		EventBus.getDefault().post(new TrafficMessage(3, "A1 closed\nbetween exits 4 and 5"));
		// The test waits through the looper until a dialog exists before checking it.
		MainScreens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("A1 closed", ((TextView) dialog.findViewById(R.id.notification_title)).getText().toString());
	}
}
