package com.sollevik.imawt.android.tsd.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Looks up messages in a properties file from the assets; keys are prefixed
 * with the simple name of the owner class.
 */
public final class MessageBundle {
	/**
	 * Holds the owner class's simple name plus a dot, put before every key.
	 */
	protected String keyPrefix;
	protected ResourceBundle bundle;
	private Locale locale;


	/**
	 * Creates a bundle
	 * 
	 * @param context
	 *            the resource context
	 *
	 * @param bundleName
	 *            the bundle name
	 * 
	 * @param container
	 *            the class whose simple name prefixes the keys
	 */
    public MessageBundle(Context context, String bundleName, Class<?> container) {
		try {
			String className = container.getName();

			if (className != null) {
				// lastIndexOf returns -1 when there is no dot, so p1 is 0 and the whole name is
				// kept.
				final int p1 = className.lastIndexOf('.') + 1;
				className = className.substring(p1 >= 0 ? p1 : 0);
			}

			keyPrefix = className == null ? "" : className + '.';

			locale = new Locale(AppUtils.currentLanguage());

			// On an IOException the bundle stays null, and getMessage then returns the prefixed
			// key itself.
			try (InputStream input = context.getResources().getAssets().open(bundleName)) {
				bundle = new PropertyResourceBundle(input);
			}

		} catch (IOException e) {
			Log.e("DLMessageTranslator", "error loading resource bundle " + bundleName, e);
			return;
		}

	}

	/**
	 * Gets a message
	 * 
	 * @param key
	 *            the key
	 * 
	 * @return the message, or the prefixed key when no message is found
	 */
	public final String getMessage(final String key) {
		final String actualKey = keyPrefix + key;
		try {
			final String res = bundle.getString(actualKey);
			return res == null ? actualKey : res;
		} catch (final Throwable thr) {
			// missing key or bundle: fall back to the key itself
			return actualKey;
		}
	}

	/**
	 * Format a message
	 * 
	 * @param key
	 *            the key from MessageBundle object
	 * 
	 * @param msgVals
	 *            the message value
	 * 
	 * @return the required message formatted with value
	 */
	public final String formatMessage(final String key, final Object ... msgVals) {
		// The message is looked up and a new MessageFormat is built on every call.
		return (new MessageFormat(getMessage(key), locale)).format(msgVals);
	}
}
