// Stand-in for the Android support library's FragmentManager: keeps the activity's fragments and runs their steps.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class FragmentManager {
	final FragmentActivity activity;
	final List<Fragment> fragments = new ArrayList<>();

	FragmentManager(FragmentActivity activity) {
		this.activity = activity;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentById(int id) {
		for (Fragment fragment : this.fragments) {
			if (fragment.id == id) {
				return fragment;
			}
		}
		// A layout view with that id and no fragment is a map view (GMapActivity's, in the layout
		// shared with the osmdroid screens): the Maps stand-in's map fragment hosts it.
		View view = this.activity.findViewById(id);
		if (view == null) {
			return null;
		}
		Fragment fragment = new com.google.android.gms.maps.SupportMapFragment();
		fragment.id = id;
		fragment.activity = this.activity;
		fragment.Q = view;
		this.fragments.add(fragment);
		return fragment;
	}

	// Creates the fragment and its view, which goes into the container view of that id.
	void attach(Fragment fragment, int id) {
		fragment.id = id;
		fragment.activity = this.activity;
		this.fragments.add(fragment);
		fragment.onCreate(null);
		// A missing container throws NullPointerException here; the library throws
		// IllegalArgumentException naming the id.
		final ViewGroup container = (ViewGroup) this.activity.findViewById(id);
		fragment.Q = fragment.onCreateView(LayoutInflater.from(this.activity), container, null);
		if (fragment.Q != null) {
			container.addView(fragment.Q);
		}
		fragment.onActivityCreated(null);
	}
}
