package com.sollevik.testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs as a list and never starts their activities; this one replaces it
 * with nothing, so the platform's TabHost runs (use with PlatformTabActivity in @Config(shadows)).
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {
}
