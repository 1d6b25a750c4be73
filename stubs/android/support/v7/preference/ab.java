// Stand-in for the Android support library's PreferenceManager.OnPreferenceTreeClickListener (shortened name ab).
package android.support.v7.preference;

public interface ab {
	boolean a(Preference preference);
}
