// Stand-in for the Android support library's PreferenceManager: builds preferences from XML over the default shared preferences.
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class PreferenceManager {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	final SharedPreferences preferences;
	OnPreferenceTreeClickListener listener;
	// the preference screen shown
	public PreferenceScreen preferenceScreen;

	PreferenceManager(Context context, OnPreferenceTreeClickListener listener) {
		this.preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		this.listener = listener;
	}

	// adds the XML's preferences to root, or to a new screen
	public PreferenceScreen inflateFromResource(Context context, int resId, PreferenceScreen root) {
		final PreferenceScreen screen = root != null ? root : new PreferenceScreen();
		screen.manager = this;
		try (XmlResourceParser parser = context.getResources().getXml(resId)) {
			final AttributeSet attrs = Xml.asAttributeSet(parser);
			boolean top = true;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if (top) {
					top = false;
					continue;
				}
				final String name = parser.getName();
				// Every tag below the root becomes one flat row: nested groups are not kept, and
				// any tag other than a check box becomes a plain Preference, unlike the support
				// library, which builds each declared class.
				final Preference preference = name.endsWith("CheckBoxPreference") ? new CheckBoxPreference() : new Preference();
				preference.manager = this;
				preference.key = text(context, attrs, "key");
				preference.title = text(context, attrs, "title");
				if (preference instanceof CheckBoxPreference) {
					((CheckBoxPreference) preference).defaultValue = attrs.getAttributeBooleanValue(ANDROID_NS, "defaultValue", false);
				}
				screen.preferences.add(preference);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read preferences XML", e);
		}
		return screen;
	}

	private static String text(Context context, AttributeSet attrs, String attribute) {
		final int resId = attrs.getAttributeResourceValue(ANDROID_NS, attribute, 0);
		return resId != 0 ? context.getString(resId) : attrs.getAttributeValue(ANDROID_NS, attribute);
	}

	public interface OnPreferenceTreeClickListener {
		boolean onPreferenceTreeClick(Preference preference);
	}
}
