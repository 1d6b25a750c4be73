// Stand-in for Google Play services' GoogleApiClient. Connecting always succeeds; the callbacks run
// on the main thread, as Play services does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		public final Set<ConnectionCallbacks> b = new HashSet<ConnectionCallbacks>();
		public final Set<OnConnectionFailedListener> c = new HashSet<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		/** The location calls go to LocationServices.FusedLocationApi, so the client keeps no API. */
		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, b, c);
		}
	}

	public final Context context;
	private final Set<ConnectionCallbacks> callbacks;
	private final Set<OnConnectionFailedListener> failedListeners;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private boolean connecting;

	GoogleApiClient(Context context, Set<ConnectionCallbacks> callbacks, Set<OnConnectionFailedListener> failedListeners) {
		this.context = context;
		this.callbacks = new HashSet<ConnectionCallbacks>(callbacks);
		this.failedListeners = new HashSet<OnConnectionFailedListener>(failedListeners);
	}

	/** The connection completes on the main thread, then onConnected is called. */
	public synchronized void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		// Connecting never fails here, so the failed listeners are kept but never called, whereas
		// Play services can report a failed connection to them.
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<ConnectionCallbacks> listeners;
				synchronized (GoogleApiClient.this) {
					if (!connecting) {
						return;
					}
					connecting = false;
					connected = true;
					listeners = new ArrayList<ConnectionCallbacks>(callbacks);
				}
				for (ConnectionCallbacks listener : listeners) {
					listener.onConnected(null);
				}
			}
		});
	}

	public synchronized void disconnect() {
		connecting = false;
		connected = false;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public synchronized boolean isConnecting() {
		return connecting;
	}

	public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
		callbacks.remove(listener);
	}

	public synchronized void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}
}
