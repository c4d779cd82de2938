package com.dorrorel.dinner.lang;

import android.content.Context;
import android.content.res.Configuration;

import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.util.SystemConfig;

/** Loads the chosen language ("ug" or "zh", pref "lang") into AppContext. */
public class LanguageConfig {

    public static void init(Context context) {
        String lang = new SystemConfig(context).getString("lang", "ug");
        AppContext.getInstance().getConfig().setLanguage(lang);
    }

    /** A system change (e.g. of the device locale) keeps the app's own choice. */
    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        init(context);
    }
}
