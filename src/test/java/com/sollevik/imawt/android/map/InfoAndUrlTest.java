/*
 * Checks that the info tab loads the HTML asset that matches the default locale. It also checks
 * that a URL saved on the change-URL screen becomes SharedState's base URL, both right away and
 * after the application's onCreate runs again.
 */
package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InfoAndUrlTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Locale.setDefault changes the whole JVM, so the starting value is kept and put back after
	 * each test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void infoTabLoadsThePageOfTheCurrentLanguage() throws Exception {
		for (String language : new String[] {"it", "en", "de"}) {
			Locale.setDefault(new Locale(language));
			final WebView page = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.spalsh);
			// German expects the English page, while Italian and English each expect their own.
			final String asset = "splash_" + ("de".equals(language) ? "en" : language) + ".html";
			assertEquals("file:///android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
			// read returns -1 on an empty asset, so a result above 0 shows the file exists and has
			// content.
			assertTrue(app.getAssets().open(asset).read() > 0);
		}
	}

	@Test
	public void savedUrlIsTheOneLoadersUseNowAndAfterRestart() {
		final ChangeURLActivity screen = Robolectric.buildActivity(ChangeURLActivity.class).setup().get();
		// Before any change, the field shows the base_servlet_url string resource.
		assertEquals(app.getString(R.string.base_servlet_url), screen.urlEditText.getText().toString());
		screen.urlEditText.setText("http://127.0.0.1:8123/traffic");
		screen.findViewById(R.id.buttonChangeUrl).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(TsdGuiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://127.0.0.1:8123/traffic", SharedState.getInstance().getBaseUrl());

		// a new process: the live value is gone and the application starts again
		SharedState.getInstance().baseUrl = null;
		((CCISSApplication) app).onCreate();
		assertEquals("http://127.0.0.1:8123/traffic", SharedState.getInstance().getBaseUrl());
	}
}
