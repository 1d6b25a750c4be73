/*
 * Fetches the list of playable bulletins off the main thread and installs it in the player
 * activity's list view. In the background it sends one request to the first URL using an SSL
 * context from SslContextProvider, parses the body as an EntryList and turns each key/value entry
 * into a TextPair of name and id. onPostExecute then runs on the UI thread, clears the old
 * adapter, attaches a new one when bulletins arrived, hides the progress bar and restores the
 * selection.
 */
package com.sollevik.imawt.android.map;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.net.RequestSender;
import com.sollevik.imawt.android.net.SslContextProvider;
import com.sollevik.imawt.android.tsd.cache2.TextPair;
import com.sollevik.track.proto.EntryList;
import com.sollevik.track.proto.KeyValueEntry;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

final class BulletinLoadTask
		extends AsyncTask<String, Double, List<TextPair>> {
	final BulletinPlayerActivity activity;

	BulletinLoadTask(BulletinPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any failure while sending, parsing or reading entries is logged, and the pairs collected up
	 * to then are returned, so the result may be partial or empty but never null.
	 */
	private static List<TextPair> loadBulletins(String... urls) {
		List blts = new ArrayList();
		// Callers must pass at least one URL; an empty array throws here, before the try block.
		String url = urls[0];
		try {
			SSLContext sslContext = (new SslContextProvider()).getSslContext();
			RequestSender sender = new RequestSender("BulletinPlayerActivity", sslContext);
			byte[] body = sender.send(new String[]{url});
			EntryList response = EntryList.parseFrom(body);
			if ((response != null) && (response.items_.size() > 0)) {
				for (KeyValueEntry entry : (List<KeyValueEntry>) response.items_) {
					String bltName = null;
					String bltId = null;
					// Keys and values arrive either as String or as the wrapper type; a value read
					// through the wrapper may be written back as a String, so later reads take the
					// String branch.
					if ((entry.key instanceof String)) {
						bltName = (String) entry.key;
					} else {
						com.google.a.e wrappedName = (com.google.a.e) entry.key;
						bltName = wrappedName.e();
						if (wrappedName.f()) {
							entry.key = bltName;
						}
					}
					if ((entry.value instanceof String)) {
						bltId = (String) entry.value;
					} else {
						com.google.a.e wrappedId = (com.google.a.e) entry.value;
						bltId = wrappedId.e();
						if (wrappedId.f()) {
							entry.value = bltId;
						}
					}
					blts.add(new TextPair(bltName, bltId));
				}
			}
		} catch (Exception e) {
			ImaLog.INSTANCE.logError("BulletinPlayerActivity", null, e);
		}
		return blts;
	}

	protected final List<TextPair> doInBackground(String[] urls) {
		return loadBulletins(urls);
	}

	protected final void onPostExecute(List<TextPair> result) {
		if (this.activity.listView.getAdapter() != null) {
			((ArrayAdapter) this.activity.listView.getAdapter()).clear();
		}
		// With an empty result the cleared old adapter stays attached, so the list shows no rows.
		if ((result != null) && (!result.isEmpty())) {
			this.activity.listView.setAdapter(new BulletinListAdapter(this.activity, this.activity, result));
		}
		this.activity.listView.invalidate();
		this.activity.progressBar.setVisibility(View.GONE);
		// A currentPosition of -1 skips this step; otherwise the list scrolls to the current
		// bulletin and its rows are redrawn so the highlight shows.
		if (this.activity.currentPosition != -1) {
			this.activity.listView.setSelection(this.activity.currentPosition);
			((ArrayAdapter) this.activity.listView.getAdapter()).notifyDataSetChanged();
		}
	}
}
