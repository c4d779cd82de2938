/*
 * An Activity with no UI of its own that applies the app's language to its base context and
 * refreshes it when the configuration changes.
 */
package com.dorrorel.dinner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.dorrorel.dinner.lang.LanguageConfig;
import com.dorrorel.dinner.lang.LocaleWrapper;

public class EmptyActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // LanguageConfig is initialised before the context is wrapped, so LocaleWrapper sees the
        // current language.
        LanguageConfig.init(newBase);
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageConfig.onConfigurationChanged(getApplicationContext(), newConfig);
        LocaleWrapper.update(getApplicationContext());
    }



}
