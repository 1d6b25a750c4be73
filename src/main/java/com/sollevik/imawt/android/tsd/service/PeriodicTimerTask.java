package com.sollevik.imawt.android.tsd.service;

import java.util.TimerTask;

/**
 * Runs one execute() and, for period type 2, schedules a new task after it, chaining single runs
 * with a fixed delay.
 */
final class PeriodicTimerTask extends TimerTask {

	final BaseTimedService service;

	PeriodicTimerTask(BaseTimedService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		service.execute();
		// 2: the next execution is scheduled after this one has run
		if(service.periodType == 2){
			service.timer.schedule(new PeriodicTimerTask(service), service.getPeriodMillis());
		}
	}
	
	
}
