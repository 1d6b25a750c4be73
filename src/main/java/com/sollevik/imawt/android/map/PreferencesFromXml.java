/*
 * Hosts the settings screen. The activity adds a PrefsFragment as its content. The fragment
 * inflates R.xml.preferences into its preference manager. It turns clicks on the GPS tracking,
 * user notification and screen-on keys into GpsTrackingEvent, FlagEvent and ScreenOnEvent posts on
 * the default EventBus. Each event carries the checkbox state, and TsdGuiActivity applies
 * ScreenOnEvent to its tab host. The fragment clears the padding of its list at view creation,
 * activity creation and start. Back asks for confirmation before leaving.
 */
package com.sollevik.imawt.android.map;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollevik.imawt.android.events.FlagEvent;
import com.sollevik.imawt.android.events.GpsTrackingEvent;
import com.sollevik.imawt.android.events.ScreenOnEvent;

import de.greenrobot.event.EventBus;

public class PreferencesFromXml extends FragmentActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display the fragment as the main content.
		final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		final PrefsFragment fragment = new PreferencesFromXml.PrefsFragment();
		transaction.add(fragment);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		try {
			// Yes hands this activity to PreferencesConfirmListener; No has a null listener, so
			// the dialog just closes.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert)
					.setTitle(R.string.quit)
					.setMessage(R.string.really_quit)
					.setPositiveButton(R.string.yes,
							new PreferencesConfirmListener(this))
					.setNegativeButton(R.string.no, null).show();
		} catch (final Exception e) {
			// If building or showing the dialog throws, the default back behaviour still runs, so
			// the key is never dead.
			super.onBackPressed();
		}
	}

	public static class PrefsFragment extends PreferenceFragmentCompat implements PreferenceManager.OnPreferenceTreeClickListener {

		/**
		 * Set at the end of onCreatePreferences from getActivity(); the cast requires the host to
		 * be PreferencesFromXml.
		 */
		private PreferencesFromXml activity;

		@Override
		public final void onActivityCreated(final Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			this.list.setPadding(0, 0, 0, 0);

		}

		@Override
		public final void onCreatePreferences() {
			// preferenceManager exists only after super.onCreate, and inflation below needs it.
			if (this.preferenceManager == null) {
				throw new RuntimeException(
						"This should be called after super.onCreate.");
			}

			final PreferenceScreen prefs = this.preferenceManager.inflateFromResource(this.styledContext, R.xml.preferences, this.getPreferenceScreen());
			final PreferenceManager prefManager = this.preferenceManager;
			final boolean changed;
			// The screen is swapped only when it differs from the current one. The old screen is
			// detached first, and changed records whether a swap happened.
			if (prefs != prefManager.preferenceScreen) {
				if (prefManager.preferenceScreen != null) {
					prefManager.preferenceScreen.onDetached();
				}
				prefManager.preferenceScreen = prefs;
				changed = true;
			} else {
				changed = false;
			}

			if (changed && prefs != null) {
				this.havePrefs = true;
				// Message 1 is queued only after init and only if none is pending, so repeated
				// swaps leave at most one message waiting.
				if (this.initDone && !this.handler.hasMessages(1)) {
					this.handler.obtainMessage(1).sendToTarget();
				}
			}
			this.activity = (PreferencesFromXml) this.getActivity();
		}

		@Override
		public final void onStart() {
			super.onStart();

			// Q can be null before a view exists, so the padding and divider reset is skipped
			// then.
			if (this.Q != null) {
				final ListView lv = (ListView) this.Q
						.findViewById(android.R.id.list);
				if (lv != null) {
					lv.setPadding(0, 0, 0, 0);
					lv.setDivider(null);
				}
			}
		}

		@Override
		public final View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, final Bundle savedInstanceState) {
			// A null view from super is passed on as null, and no list lookup is tried.
			final View v = super.onCreateView(inflater, container, savedInstanceState);
			if (v != null) {
				final ListView lv = (ListView) v.findViewById(android.R.id.list);
				if (lv != null) {
					lv.setPadding(0, 0, 0, 0);
				}
				return v;
			}

			return null;
		}

		@Override
		public final boolean onPreferenceTreeClick(final Preference preference) {

			// A key matching one of the three resources has its preference cast to
			// CheckBoxPreference, so those keys must be checkboxes in the XML.
			if (preference.key.equals(this
					.getString(R.string.gps_tracking_key))) {
				EventBus
						.getDefault()
						.post(
								new GpsTrackingEvent(
										((CheckBoxPreference) preference)
												.isChecked()));
			}

			if (preference.key.equals(this
					.getString(R.string.user_notification_key))) {
				EventBus.getDefault().post(
						new FlagEvent(((CheckBoxPreference) preference)
								.isChecked()));
			}

			if (preference.key.equals(this
					.getString(R.string.screen_on_key))) {
				EventBus.getDefault().post(
						new ScreenOnEvent(((CheckBoxPreference) preference)
								.isChecked()));
			}

			// The default handling runs whether or not a key matched, and its result is returned.
			return super.onPreferenceTreeClick(preference);
		}

	}

}
