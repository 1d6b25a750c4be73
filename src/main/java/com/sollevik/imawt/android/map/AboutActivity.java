/*
 * Shows a bundled HTML page in a WebView, choosing the asset whose name ends with AppUtils'
 * current language, so each supported language needs its own splash_ page in assets.
 */
package com.sollevik.imawt.android.map;

import android.os.Bundle;
import android.webkit.WebView;

import com.sollevik.imawt.android.tsd.util.AppUtils;

public class AboutActivity extends BaseTabActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ((WebView) findViewById(R.id.spalsh)).loadUrl("file:///android_asset/splash_" + AppUtils.currentLanguage() + ".html");
    }
}
