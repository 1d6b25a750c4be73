/*
 * Maps a size prefix plus an icon name to a drawable resource ID, and falls back to the size's
 * default drawable when the pair is unknown. getDrawableId builds the single instance lazily on
 * its first call. The constructor fills the table once with indices 0 to 15 for each of the
 * prefixes "b", "n" and "s", plus one "hilight" entry.
 */
package com.sollevik.imawt.android.tsd.icons;

import com.sollevik.imawt.android.map.R;

import java.util.HashMap;
import java.util.Map;

public final class IconCache {

	private static IconCache instance;

	/**
	 * Example: name "7" with MEDIUM looks up "n7" and returns R.drawable.n7; name "16" has no
	 * entry and returns R.drawable.n2, MEDIUM's default.
	 */
	public static int getDrawableId(String xmlName, IconSize iconSize) {
		if (instance == null) {
			instance = new IconCache();
		}
		if (instance.icons.containsKey(iconSize.prefix + xmlName)) {
			return (Integer) instance.icons.get(iconSize.prefix + xmlName);
		} else {
			return iconSize.defaultResId;
		}
	}

	/**
	 * Keys are prefix plus name and values are boxed resource IDs; only the constructor writes to
	 * it.
	 */
	private Map icons = new HashMap();

	/**
	 * Private, so instances come only from getDrawableId.
	 */
	private IconCache() {

		icons.put("n0", R.drawable.n0);
		icons.put("n1", R.drawable.n1);
		icons.put("n2", R.drawable.n2);
		icons.put("n3", R.drawable.n3);
		icons.put("n4", R.drawable.n4);
		icons.put("n5", R.drawable.n5);
		icons.put("n6", R.drawable.n6);
		icons.put("n7", R.drawable.n7);
		icons.put("n8", R.drawable.n8);
		icons.put("n9", R.drawable.n9);
		icons.put("n10", R.drawable.n10);
		icons.put("n11", R.drawable.n11);
		icons.put("n12", R.drawable.n12);
		icons.put("n13", R.drawable.n13);
		icons.put("n14", R.drawable.n14);
		icons.put("n15", R.drawable.n15);

		icons.put("s0", R.drawable.s0);
		icons.put("s1", R.drawable.s1);
		icons.put("s2", R.drawable.s2);
		icons.put("s3", R.drawable.s3);
		icons.put("s4", R.drawable.s4);
		icons.put("s5", R.drawable.s5);
		icons.put("s6", R.drawable.s6);
		icons.put("s7", R.drawable.s7);
		icons.put("s8", R.drawable.s8);
		icons.put("s9", R.drawable.s9);
		icons.put("s10", R.drawable.s10);
		icons.put("s11", R.drawable.s11);
		icons.put("s12", R.drawable.s12);
		icons.put("s13", R.drawable.s13);
		icons.put("s14", R.drawable.s14);
		icons.put("s15", R.drawable.s15);

		icons.put("b0", R.drawable.b0);
		icons.put("b1", R.drawable.b1);
		icons.put("b2", R.drawable.b2);
		icons.put("b3", R.drawable.b3);
		icons.put("b4", R.drawable.b4);
		icons.put("b5", R.drawable.b5);
		icons.put("b6", R.drawable.b6);
		icons.put("b7", R.drawable.b7);
		icons.put("b8", R.drawable.b8);
		icons.put("b9", R.drawable.b9);
		icons.put("b10", R.drawable.b10);
		icons.put("b11", R.drawable.b11);
		icons.put("b12", R.drawable.b12);
		icons.put("b13", R.drawable.b13);
		icons.put("b14", R.drawable.b14);
		icons.put("b15", R.drawable.b15);

		icons.put("hilight", R.drawable.hilight);

	}
}
