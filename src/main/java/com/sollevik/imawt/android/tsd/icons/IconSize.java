/*
 * Three icon sizes, each pairing the key prefix IconCache prepends with the drawable it returns
 * for unknown names.
 */
package com.sollevik.imawt.android.tsd.icons;

import com.sollevik.imawt.android.map.R;

public enum IconSize {
	BIG("b", R.drawable.b2),
	MEDIUM("n", R.drawable.n2),
	SMALL("s", R.drawable.s2);

	String prefix;
	int defaultResId;
	IconSize(String prefix, int defaultResId) {
		this.prefix = prefix;
		this.defaultResId = defaultResId;
	}
}
