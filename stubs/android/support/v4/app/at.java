// Stand-in for the Android support library's FragmentTransaction (shortened name at).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public final class at {
	private final FragmentManager manager;
	private final List<Fragment> added = new ArrayList<>();

	at(FragmentManager manager) {
		this.manager = manager;
	}

	// add: a fragment added with no container id becomes the activity's content
	public at a(Fragment fragment) {
		this.added.add(fragment);
		return this;
	}

	// commit
	public int b() {
		for (Fragment fragment : this.added) {
			this.manager.attach(fragment, android.R.id.content);
		}
		return 0;
	}
}
