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

public abstract class PreferenceFragmentCompat extends Fragment implements PreferenceManager.OnPreferenceTreeClickListener {
	protected PreferenceManager preferenceManager;
	protected ListView list;
	protected boolean havePrefs;
	protected boolean initDone;
	// the context preferences are made in
	protected Context styledContext;
	// message 1 binds the screen to the list
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				bindPreferences();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.styledContext = getActivity();
		this.preferenceManager = new PreferenceManager(this.styledContext, this);
		onCreatePreferences();
	}

	/**
	 * The support library's onCreatePreferences receives the saved state and a root key; this
	 * stub's takes no arguments.
	 */
	public abstract void onCreatePreferences();

	public final PreferenceScreen getPreferenceScreen() {
		return this.preferenceManager.preferenceScreen;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Rows are a multiple-choice ListView with check marks here, whereas the support library's
		// fragment shows preferences in a RecyclerView.
		this.list = new ListView(inflater.getContext());
		this.list.setId(android.R.id.list);
		this.list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Preference preference = (Preference) parent.getItemAtPosition(position);
				preference.performClick();
				list.setItemChecked(position, preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked());
			}
		});
		return this.list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (this.havePrefs) {
			bindPreferences();
		}
		this.initDone = true;
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		return false;
	}

	void bindPreferences() {
		final PreferenceScreen screen = getPreferenceScreen();
		this.list.setAdapter(new ArrayAdapter<>(this.styledContext, android.R.layout.simple_list_item_multiple_choice, screen.preferences));
		for (int i = 0; i < screen.preferences.size(); i++) {
			final Preference preference = screen.preferences.get(i);
			this.list.setItemChecked(i, preference instanceof CheckBoxPreference && ((CheckBoxPreference) preference).isChecked());
		}
	}
}
