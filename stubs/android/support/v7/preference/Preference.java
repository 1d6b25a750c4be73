// Stand-in for the Android support library's Preference: a keyed setting row.
package android.support.v7.preference;

public class Preference {
	// key
	public String o;
	CharSequence title;
	PreferenceManager manager;

	void onClick() {
	}

	final void performClick() {
		onClick();
		if (this.manager != null && this.manager.listener != null) {
			this.manager.listener.a(this);
		}
	}

	// onDetached
	public void j() {
		this.manager = null;
	}

	@Override
	public String toString() {
		return String.valueOf(this.title);
	}
}
