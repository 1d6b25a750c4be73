// Stand-in for the Android support library's PreferenceScreen: the list of preferences shown.
package android.support.v7.preference;

import java.util.ArrayList;
import java.util.List;

public class PreferenceScreen extends Preference {
	final List<Preference> preferences = new ArrayList<>();

	@Override
	public void onDetached() {
		super.onDetached();
		for (Preference preference : this.preferences) {
			preference.onDetached();
		}
	}
}
