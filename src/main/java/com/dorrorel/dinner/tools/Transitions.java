package com.dorrorel.dinner.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorrorel.dinner.util.ActivityTransition;

/** Entry transition of a screen by type, and a single-permission request. */
public class Transitions {
    public static final int FADE = 0;

    /** FADE: the screen fades in over the previous one; any other type slides it in. */
    public static void apply(Activity activity, int type) {
        if (type == FADE) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            ActivityTransition.open(activity);
        }
    }

    /** Asks for the permission unless it is already granted. */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
