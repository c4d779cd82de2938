/*
 * Converts between dp, px and sp and reports screen size, all through one metrics helper. Every dp
 * overload ends in dip2px(Context, float). Every call with a null or missing context falls back to
 * the system display metrics, which describe the whole device and not an app-specific
 * configuration.
 */
package com.dorrorel.dinner.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp/px/sp conversions and screen size. A null context uses the system display metrics. */
public class DensityUtil2 {

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the cast truncates. For example, 10 dp
        // at density 1.5 gives 15.0 + 0.5 = 15.5, so 15 px; 3 dp gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int px2sp(float px, Context context) {
        // Uses the same rounding as dip2px but with scaledDensity, so the user's font size setting
        // is included. pxToSp below returns the unrounded value.
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    public static float pxToSp(float px, Context context) {
        return px / metrics(context).scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
