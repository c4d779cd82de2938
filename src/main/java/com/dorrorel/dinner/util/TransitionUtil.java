/*
 * Forwards the older startTransition call unchanged to ActivityTransition.startTransition.
 */
package com.dorrorel.dinner.util;

import android.app.Activity;

/** Older name of ActivityTransition.startTransition. */
public class TransitionUtil {
    public static void startTransition(Activity activity) {
        ActivityTransition.startTransition(activity);
    }
}
