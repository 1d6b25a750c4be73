/*
 * Checks the bulletin tab against a local test server seeded with three bulletin lines. It covers
 * the listing, click-to-play with the headset mark, forward and back wrapping, auto-advance on
 * completion, recovery after a failing audio source, and an empty list when the server is down.
 * Robolectric's media player shadow is given a one-second length for each audio URL, and the waits
 * run the main looper through MainScreens.idleUntil. Each test must call open, since the teardown
 * uses the controller that open sets.
 */
package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevik.imawt.stubs.TrafficServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BulletinPlayerTest {
	private final TrafficServer server = new TrafficServer("bulletin = Morning\nbulletin = Noon\nbulletin = Evening\n");
	private ActivityController<BulletinPlayerActivity> controller;
	private BulletinPlayerActivity tab;

	@After
	public void stop() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Opens the bulletin tab against the server; the host's media player is told its audio lasts one second. */
	private ListView open(String baseUrl) throws Exception {
		// The URLs run from baseUrl/audio/0.wav to 2.wav, one per bulletin, each 1000 ms long, so
		// completion can be driven by looper time.
		for (int i = 0; i < 3; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(baseUrl + "/audio/" + i + ".wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		SharedState.getInstance().baseUrl = baseUrl;
		controller = Robolectric.buildActivity(BulletinPlayerActivity.class).setup();
		tab = controller.get();
		// The hidden progress bar marks the end of loading, whether the list filled or the request
		// failed.
		MainScreens.idleUntil(() -> tab.progressBar.getVisibility() == View.GONE);
		return tab.listView;
	}

	private void assertPlaying(int position) throws Exception {
		MainScreens.idleUntil(() -> tab.currentPosition == position && tab.playerState == PlayerState.PLAYING);
		assertEquals(position, tab.currentPosition);
		assertTrue(tab.player.isPlaying());
	}

	private View row(ListView list, int position) {
		// Each call builds a fresh row view with no recycled view, so the row reflects the
		// adapter's current state.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsEveryBulletinAndClickPlaysAndMarksIt() throws Exception {
		final ListView list = open(server.start());
		assertEquals(3, list.getCount());
		final String[] names = {"Morning", "Noon", "Evening"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.blt_name)).getText().toString());
		}

		list.performItemClick(null, 1, 1);
		assertPlaying(1);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.headset_img).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.headset_img).getVisibility());
	}

	@Test
	public void forwardAndBackWrapAroundAndCompletionPlaysTheNext() throws Exception {
		final ListView list = open(server.start());
		list.performItemClick(null, 2, 2);
		assertPlaying(2);
		// From the last row, index 2, forward wraps to 0, and back from 0 wraps to 2.
		tab.findViewById(R.id.forward_btn).performClick();
		assertPlaying(0);
		tab.findViewById(R.id.back_btn).performClick();
		assertPlaying(2);

		list.performItemClick(null, 0, 0);
		assertPlaying(0);
		// 1100 ms passes the 1000 ms length set in open, so row 0 completes and row 1 starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertPlaying(1);
	}

	@Test
	public void anAudioSourceThatFailsLeavesThePlayerFreeForTheNext() throws Exception {
		final String baseUrl = server.start();
		// This is registered before open, so setting row 0's source throws; the following click on
		// row 1 must still play.
		ShadowMediaPlayer.addException(DataSource.toDataSource(baseUrl + "/audio/0.wav"), new IOException("unreachable"));
		final ListView list = open(baseUrl);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertPlaying(1);
	}

	@Test
	public void serverDownLeavesTheListEmptyAndHidesTheProgress() throws Exception {
		final String baseUrl = server.start();
		// The server is stopped before open, so the listing request reaches nothing at baseUrl.
		server.stop();
		final ListView list = open(baseUrl);
		assertEquals(0, list.getCount());
		assertEquals(View.GONE, tab.progressBar.getVisibility());
	}
}
