package com.dorrorel.dinner.tools;

/** Web page addresses on the app's server. */
public class UrlTools {
    /** The help/about page with this id, in the current language. */
    public static String getHelpUrl(int id) {
        return ApiUrls.getBaseUrl() + "help/page/" + id + "?lang="
                + com.dorrorel.dinner.app.AppContext.getInstance().getLanguage();
    }
}
