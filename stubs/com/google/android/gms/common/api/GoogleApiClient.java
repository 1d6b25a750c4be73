// Stand-in for Google Play services' GoogleApiClient (shortened members as called: b() connect,
// c() disconnect, d() isConnected, e() isConnecting, a(callbacks)/b(listener) unregister the
// listeners). Connecting always succeeds; the callbacks run on the main thread, as Play services does.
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

	/** connect(): the connection completes on the main thread, then onConnected is called. */
	public synchronized void b() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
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

	/** disconnect() */
	public synchronized void c() {
		connecting = false;
		connected = false;
	}

	/** isConnected() */
	public synchronized boolean d() {
		return connected;
	}

	/** isConnecting() */
	public synchronized boolean e() {
		return connecting;
	}

	/** unregisterConnectionCallbacks() */
	public synchronized void a(ConnectionCallbacks listener) {
		callbacks.remove(listener);
	}

	/** unregisterConnectionFailedListener() */
	public synchronized void b(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}
}
