/*
 * Saves the URL typed in ChangeURLActivity as the server base URL. The URL is written to default
 * shared preferences under baseurl and to SharedState, so getBaseUrl returns it at once.
 * TsdGuiActivity is then started in a new task that clears the old back stack, and the URL screen
 * finishes.
 */
package com.sollevik.imawt.android.map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class SaveUrlClickListener
implements View.OnClickListener {
	final ChangeURLActivity activity;

	SaveUrlClickListener(ChangeURLActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		CCISSApplication.hideKeyboard(this.activity);
		SharedPreferences appPreferences = PreferenceManager
				.getDefaultSharedPreferences(this.activity.getBaseContext());
		SharedPreferences.Editor prefsEdtr = appPreferences.edit();
		prefsEdtr.putString("baseurl",
				this.activity.urlEditText.getText().toString());
		// commit writes synchronously, so the URL is stored before the main screen is restarted.
		prefsEdtr.commit();
		SharedState.getInstance().baseUrl = this.activity.urlEditText.getText().toString();
		Intent launchTsdGUI = new Intent(this.activity, TsdGuiActivity.class);
		launchTsdGUI.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(launchTsdGUI);
		this.activity.finish();
	}
}
