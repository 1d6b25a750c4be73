// Stand-in for the Android support library's FragmentTransaction.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public final class FragmentTransaction {
	private final FragmentManager manager;
	private final List<Fragment> added = new ArrayList<>();

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	// a fragment added with no container id becomes the activity's content
	public FragmentTransaction add(Fragment fragment) {
		this.added.add(fragment);
		return this;
	}

	/**
	 * Attaches at once and returns 0; the library runs commit later and returns a negative number
	 * without a back stack.
	 */
	public int commit() {
		for (Fragment fragment : this.added) {
			this.manager.attach(fragment, android.R.id.content);
		}
		return 0;
	}
}
