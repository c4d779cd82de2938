package com.dorrorel.dinner.lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorrorel.dinner.app.AppContext;

import java.util.Locale;

/** Applies the app's language (AppContext) as the locale of a context. The screens mirror their
 * own layouts for Uyghur, so the layout direction is left as it is. */
public class LocaleWrapper {

    public static Locale getLocale() {
        String lang = AppContext.getInstance().getLanguage();
        return "zh".equals(lang) ? Locale.SIMPLIFIED_CHINESE : new Locale("ug");
    }

    /** A context whose resources use the app's language; for attachBaseContext. */
    public static Context wrap(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /** Sets the app's language on the context's own resources. */
    public static void update(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void applyLocale(Context context) {
        update(context);
    }
}
