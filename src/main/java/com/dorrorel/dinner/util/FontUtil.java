package com.dorrorel.dinner.util;

import android.content.Context;
import android.graphics.Typeface;

/** The icon font (glyphs named str_icon_* in the strings), loaded once from the assets. */
public class FontUtil {
    public static final String ICON_FONT = "iconfont.ttf";
    private static Typeface iconTypeface;

    public static Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
            } catch (Exception e) {
                return Typeface.DEFAULT;
            }
        }
        return iconTypeface;
    }
}
