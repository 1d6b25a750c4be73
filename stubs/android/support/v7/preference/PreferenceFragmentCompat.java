// Stand-in for the Android support library's PreferenceFragmentCompat: shows the preference screen as a list of checkable rows.
package android.support.v7.preference;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.support.v4.app.Fragment;

public abstract class PreferenceFragmentCompat extends Fragment implements ab {
	// the preference manager
	protected PreferenceManager a;
	// the list view
	protected ListView b;
	// havePrefs
	protected boolean c;
	// initDone
	protected boolean d;
	// the context preferences are made in
	protected Context e;
	// handler; message 1 binds the screen to the list
	protected final Handler f = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				bindPreferences();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.e = k();
		this.a = new PreferenceManager(this.e, this);
		b();
	}

	// onCreatePreferences
	public abstract void b();

	// getPreferenceScreen
	public final PreferenceScreen d() {
		return this.a.c;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.b = new ListView(inflater.getContext());
		this.b.setId(android.R.id.list);
		this.b.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		this.b.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Preference preference = (Preference) parent.getItemAtPosition(position);
				preference.performClick();
				b.setItemChecked(position, preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).k());
			}
		});
		return this.b;
	}

	@Override
	public void c(Bundle savedInstanceState) {
		if (this.c) {
			bindPreferences();
		}
		this.d = true;
	}

	// onPreferenceTreeClick
	@Override
	public boolean a(Preference preference) {
		return false;
	}

	void bindPreferences() {
		final PreferenceScreen screen = d();
		this.b.setAdapter(new ArrayAdapter<>(this.e, android.R.layout.simple_list_item_multiple_choice, screen.preferences));
		for (int i = 0; i < screen.preferences.size(); i++) {
			final Preference preference = screen.preferences.get(i);
			this.b.setItemChecked(i, preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).k());
		}
	}
}
