// Stand-in for the Android support library's CheckBoxPreference: a boolean setting kept in the shared preferences.
package android.support.v7.preference;

public class CheckBoxPreference extends Preference {
	boolean defaultValue;

	public boolean isChecked() {
		return this.manager.preferences.getBoolean(this.key, this.defaultValue);
	}

	@Override
	void onClick() {
		this.manager.preferences.edit().putBoolean(this.key, !isChecked()).commit();
	}
}
