// Stand-in for the Android support library's FragmentActivity: hosts support fragments and starts them with the activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private final FragmentManager fragmentManager = new FragmentManager(this);

	public FragmentManager getSupportFragmentManager() {
		return this.fragmentManager;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only onStart reaches the fragments here; the library passes every lifecycle step on.
		for (Fragment fragment : this.fragmentManager.fragments) {
			fragment.onStart();
		}
	}
}
