// Stand-in for android-maps-utils' IconGenerator: keeps the content view it is given; it draws
// nothing.
package com.google.maps.android.ui;

import android.content.Context;
import android.view.View;

public class IconGenerator {
	private View contentView;

	public IconGenerator(Context context) {
	}

	public void setContentView(View contentView) {
		// Only stored here; the library also adds the view to its bubble container.
		this.contentView = contentView;
	}
}
