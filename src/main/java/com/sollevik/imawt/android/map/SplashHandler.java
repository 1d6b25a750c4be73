/*
 * Main-thread handler that starts the main activity when any message arrives; it holds the splash
 * screen only weakly and skips the call once the screen is collected.
 */
package com.sollevik.imawt.android.map;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SplashHandler
		extends Handler {
	private final WeakReference screenRef;

	public SplashHandler(SplashScreen screen) {
		this.screenRef = new WeakReference(screen);
	}

	public final void handleMessage(Message msg) {
		SplashScreen screen = (SplashScreen) this.screenRef.get();
		if (screen != null) {
			screen.startMainActivity();
		}
	}
}
