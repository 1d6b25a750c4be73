// Stand-in for the Android support library's Fragment: a piece of an activity with its own view.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
	int id;
	FragmentActivity activity;
	// the fragment's view
	public View Q;

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public final FragmentActivity getActivity() {
		return this.activity;
	}

	/**
	 * An unattached fragment throws NullPointerException here, unlike the library's
	 * IllegalStateException.
	 */
	public final String getString(int resId) {
		return this.activity.getString(resId);
	}
}
