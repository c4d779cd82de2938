/*
 * Keeps two older entry points that forward to ActivityTransition: enter goes to its opening
 * transition and exit to its closing one.
 */
package com.dorrorel.dinner.util;

import android.app.Activity;

/** Older names of the open/close transitions. */
public class ActivityAnimation {
    public static void enter(Activity activity) {
        ActivityTransition.enter(activity);
    }

    public static void exit(Activity activity) {
        ActivityTransition.exit(activity);
    }
}
