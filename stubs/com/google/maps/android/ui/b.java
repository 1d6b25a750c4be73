// Stand-in for android-maps-utils' IconGenerator (shortened name b): keeps the content view it is
// given; it draws nothing.
package com.google.maps.android.ui;

import android.content.Context;
import android.view.View;

public class b {
	private View contentView;

	public b(Context context) {
	}

	/** setContentView */
	public void a(View contentView) {
		this.contentView = contentView;
	}
}
