// Stand-in for the Android support library's Preference: a keyed setting row.
package android.support.v7.preference;

public class Preference {
	public String key;
	CharSequence title;
	PreferenceManager manager;

	void onClick() {
	}

	final void performClick() {
		onClick();
		if (this.manager != null && this.manager.listener != null) {
			this.manager.listener.onPreferenceTreeClick(this);
		}
	}

	public void onDetached() {
		this.manager = null;
	}

	@Override
	public String toString() {
		return String.valueOf(this.title);
	}
}
