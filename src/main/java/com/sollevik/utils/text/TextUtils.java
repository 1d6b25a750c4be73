package com.sollevik.utils.text;

/**
 * Small text helpers.
 */
public final class TextUtils {

	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private TextUtils() {
	}

	/**
	 * Returns the value, or the default when the value is null.
	 */
	public static String valueOrDefault(String value, String defaultValue) {
		// An empty string is not null and is returned as is.
		return value == null ? defaultValue : value;
	}
}
