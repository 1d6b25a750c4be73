// Stand-in for the Android support library's FragmentActivity: hosts support fragments, added in code or from a layout's <fragment> tag.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
	private final FragmentManager fragmentManager = new FragmentManager(this);
	boolean started;

	// getSupportFragmentManager
	public FragmentManager e() {
		return this.fragmentManager;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name)) {
			return super.onCreateView(parent, name, context, attrs);
		}
		String className = attrs.getAttributeValue(null, "class");
		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.name, android.R.attr.id});
		if (className == null) {
			className = a.getString(0);
		}
		final int id = a.getResourceId(1, View.NO_ID);
		a.recycle();
		try {
			final Fragment fragment = (Fragment) Class.forName(className).newInstance();
			View view = this.fragmentManager.attach(fragment, id, (ViewGroup) parent);
			if (view == null) {
				view = new View(context);
				fragment.Q = view;
			}
			view.setId(id);
			return view;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make fragment " + className, e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.started = true;
		for (Fragment fragment : this.fragmentManager.fragments) {
			fragment.s();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.started = false;
	}
}
