/*
 * Forwards to ActivityFinisher.finishActivity, which finishes the screen and plays the exit
 * transition.
 */
package com.dorrorel.dinner.tools;

import android.app.Activity;

/** Older name of ActivityFinisher.finishActivity. */
public class ActivityTools {
    public static void finishActivity(Activity activity) {
        ActivityFinisher.finishActivity(activity);
    }
}
