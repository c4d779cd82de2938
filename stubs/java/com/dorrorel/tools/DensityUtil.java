// Stand-in for the maker's unpublished widget library (com.dorrorel.tools).
package com.dorrorel.tools;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
