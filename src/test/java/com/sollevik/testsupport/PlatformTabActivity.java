package com.sollevik.testsupport;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Replaces Robolectric's TabActivity shadow, whose getTabHost makes a TabHost apart from the layout's. */
@Implements(TabActivity.class)
public class PlatformTabActivity extends ShadowActivityGroup {
}
