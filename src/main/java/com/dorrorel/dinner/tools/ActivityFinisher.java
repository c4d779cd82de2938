/*
 * Starts and finishes activities, following each start or finish with the matching
 * ActivityTransition call. The many method names are aliases that reach either open or finish.
 */
package com.dorrorel.dinner.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dorrorel.dinner.user.LoginActivity;
import com.dorrorel.dinner.util.ActivityTransition;

/** Opening and closing screens with the app's transitions. */
public class ActivityFinisher {

    public static void open(Activity from, Class<?> target) {
        // A null activity starts nothing, which also covers a fragment that is no longer attached
        // when it calls openActivity.
        if (from == null) {
            return;
        }
        from.startActivity(new Intent(from, target));
        ActivityTransition.open(from);
    }

    public static void start(Activity from, Class<?> target) {
        open(from, target);
    }

    public static void startActivity(Activity from, Class<?> target) {
        open(from, target);
    }

    public static void openActivity(Fragment from, Class<?> target) {
        open(from.getActivity(), target);
    }

    public static void openLogin(Activity from) {
        open(from, LoginActivity.class);
    }

    public static void openLoginPage(Activity from) {
        open(from, LoginActivity.class);
    }

    public static void finish(Activity activity) {
        // Needs a non-null activity; the exit transition is applied after finish.
        activity.finish();
        ActivityTransition.exit(activity);
    }

    public static void finishActivity(Activity activity) {
        finish(activity);
    }

    public static void exit(Activity activity) {
        finish(activity);
    }

    /** Closes the screen and opens another (e.g. register -> login). */
    public static void finishActivity(Activity activity, Class<?> next) {
        // The next screen is started before this one finishes, so the exit transition from finish
        // covers the switch.
        activity.startActivity(new Intent(activity, next));
        finish(activity);
    }
}
