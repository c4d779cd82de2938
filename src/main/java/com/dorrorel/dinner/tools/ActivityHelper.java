package com.dorrorel.dinner.tools;

import android.app.Activity;

/** Opens the login page (after the login expired). */
public class ActivityHelper {
    public static void startLogin(Activity activity) {
        ActivityFinisher.openLogin(activity);
    }
}
