/*
 * Initializes the splash screen off the main thread and polls every 100 ms until the screen is
 * ready and its delay has passed. It then signals the handler, even after an interruption.
 */
package com.sollevik.imawt.android.map;

final class SplashThread
extends Thread {
	final SplashScreen screen;

	SplashThread(SplashScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		try {
			screen.initialize();
			int total = 0;
			while ((!this.screen.isReady())
					|| (total < this.screen.splashDelayMillis)) {
				sleep(100L);
				// Delay time counts only after services have started.
				if (this.screen.servicesStarted) {
					total += 100;
				}
			}

		} catch (InterruptedException e) {
		} finally {
			this.screen.handler.sendEmptyMessage(0);
		}
	}
}
