package com.sollevik.imawt.android.tsd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs execute() on a Timer according to a period type and publishes each subclass's state in a
 * static map keyed by class name.
 */
public abstract class BaseTimedService extends Service {

	/**
	 * Shared by all subclasses; one entry per concrete class, overwritten on every state change.
	 */
	private static Map serviceStates = new HashMap();

	protected ServiceState state;
	protected Date stateChangedAt;
	protected String name;
	/**
	 * While true, reschedule() schedules nothing and leaves the scheduled task running.
	 */
	protected boolean busy; // true if the service will not schedule next execution
	private TimerTask task;

	protected Timer timer;
	protected long lastFullUpdateMillis = 0;
	protected int periodType = 1;

	@Override
	public void onCreate() {
		setState(ServiceState.UNKNOWN);
		Log.d(getLogTag(), "=====added service state " + getClass().getName());
		// Repeats the put already done inside setState, so the entry exists from creation.
		serviceStates.put(getClass().getName(), state);
	}

	/*
	 * get delay in millis between consecutive executions of service logic
	 * 
	 */
	protected abstract int getPeriodMillis();

	/*
	 * service work cycle single iteration
	 * 
	 */
	protected abstract void execute();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(getLogTag(), "====Received start id " + startId + ": " + intent);
		// One Timer serves every start command; reschedule() cancels the task it had scheduled.
		if (timer == null) {
			timer = new Timer();
		}
		// A missing extra gives 0, which takes the single delayed execution branch in
		// reschedule().
		int periodType = intent.getIntExtra("PERIOD_TYPE", 0);
		if (isEnabled()) {
			reschedule(true, periodType);
		}
		// The service is not restarted by the system after being killed.
		return START_NOT_STICKY;
	}

	protected boolean isEnabled() {
		return true;
	}

	/**
	 * Scheduling cancels the task scheduled before and puts a new one on the timer; with enable
	 * false, the scheduled task is cancelled.
	 */
	protected final void reschedule(boolean enable, int periodType) {
		Log.d(getLogTag(), "======reset timer: " + enable);
		if (enable && !busy) {
			if (task != null) {
				task.cancel();
			}
			task = new PeriodicTimerTask(this);
			this.periodType = periodType;
			// 1: fixed-period execution, 3: immediate single execution, otherwise single execution after the period
			if (periodType == 1) {
				Log.d(getLogTag(), "schedule autoexecution for period " + getPeriodMillis() / 1000 + " sec.");
				// Runs now and then every getPeriodMillis(); type 2 relies on PeriodicTimerTask to
				// schedule its next run.
				timer.schedule(task, new Date(), getPeriodMillis());
			} else if (periodType == 3) {
				Log.d(getLogTag(), "schedule immediate execution ");
				timer.schedule(task, new Date());
			} else {
				Log.d(getLogTag(), "schedule single execution ");
				timer.schedule(task, getPeriodMillis());
			}
		} else if (!enable && task != null) {
			task.cancel();
		}
	}

	protected final void setState(ServiceState newState) {
		state = newState;
		stateChangedAt = new Date();
		Log.d(getLogTag(), "update service " + getClass().getName() + " state to " + newState);
		serviceStates.put(getClass().getName(), state);
	}

	@Override
	public void onDestroy() {
		Log.i(getLogTag(), "=====stop events loader timer ");
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(getLogTag(), "=======on bind base service");
		return null;
	}

	/**
	 * Returns null for a null name or for a class that has not been created yet.
	 */
	public static ServiceState getState(String serviceClassName) {
		if (serviceClassName == null) {
			return null;
		}
		return (ServiceState) serviceStates.get(serviceClassName);
	}

	protected abstract String getLogTag();
}
