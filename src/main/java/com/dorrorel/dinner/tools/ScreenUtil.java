/*
 * Forwards screen height lookups to DensityUtil2.getScreenHeight, passing the context through
 * unchanged.
 */
package com.dorrorel.dinner.tools;

import android.content.Context;

import com.dorrorel.dinner.util.DensityUtil2;

public class ScreenUtil {
    public static int getScreenHeight(Context context) {
        return DensityUtil2.getScreenHeight(context);
    }
}
