package com.dorrorel.dinner.util;

import android.content.Context;
import android.graphics.Typeface;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.MulazimApplication;

/**
 * The common error texts in the current language (the presenters hand these to the screens, which
 * compare against netConnectError()), and the Uyghur text font.
 */
public class ErrorMessages {
    private static Typeface typeface;

    private static String text(int resId) {
        Context context = MulazimApplication.getInstance();
        return context == null ? "" : context.getString(resId);
    }

    public static String netConnectError() {
        return text(R.string.net_connect_error);
    }

    public static String getNetworkError() {
        return netConnectError();
    }

    public static String dataError() {
        return text(R.string.data_error);
    }

    public static String getErrorMessage() {
        return text(R.string.unknown_error);
    }

    public static String getParseErrorMessage() {
        return text(R.string.parse_error);
    }

    public static String getEmptyDataMessage() {
        return text(R.string.no_data);
    }

    public static String getNoMoreDataMessage() {
        return text(R.string.no_more_data);
    }

    public static String getNotLoggedInText() {
        return text(R.string.nologin_text_warn);
    }

    public static String locationFailed() {
        return text(R.string.location_error);
    }

    /** The Uyghur text font from the app assets (the system font if it cannot be read). */
    public static Typeface getTypeface() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(MulazimApplication.getInstance().getAssets(), "UkijTuzTom.ttf");
            } catch (Exception e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
