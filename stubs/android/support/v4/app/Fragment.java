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

	// onCreate
	public void onCreate(Bundle savedInstanceState) {
	}

	// onCreateView
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	// onActivityCreated
	public void c(Bundle savedInstanceState) {
	}

	// onStart
	public void s() {
	}

	// getActivity
	public final FragmentActivity k() {
		return this.activity;
	}

	// getString
	public final String a(int resId) {
		return this.activity.getString(resId);
	}
}
