// Stand-in for the Android support library's CheckBoxPreference: a boolean setting kept in the shared preferences.
package android.support.v7.preference;

public class CheckBoxPreference extends Preference {
	boolean defaultValue;

	// isChecked
	public boolean k() {
		return this.manager.preferences.getBoolean(this.o, this.defaultValue);
	}

	@Override
	void onClick() {
		this.manager.preferences.edit().putBoolean(this.o, !k()).commit();
	}
}
