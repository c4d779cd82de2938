/*
 * Wraps the two activity transitions and builds a few reusable view animations. Every opening
 * method goes through forwardTransition and every closing one through backTransition. Each helper
 * passes a pair of the platform's built-in animations to overridePendingTransition, so changing
 * the look of all screens means editing only those two helpers. The view animations are returned
 * unstarted; the caller attaches and starts them.
 */
package com.dorrorel.dinner.util;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Screen transitions (call right after startActivity/finish) and small view animations. The
 * screens call the same two transitions under many names: "open" slides the new screen in,
 * "close" slides the finished one out.
 */
public class ActivityTransition {

    private static void forwardTransition(Activity activity) {
        // A null activity is skipped silently instead of throwing.
        if (activity != null) {
            // slide_in_left brings the new screen in from the left edge while the old one fades
            // out.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    private static void backTransition(Activity activity) {
        if (activity != null) {
            // The returning screen fades in while the closing one slides out to the right, the
            // reverse of the opening transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    // opening a screen
    public static void apply(Activity a) { forwardTransition(a); }
    public static void applyAlternate(Activity a) { forwardTransition(a); }
    public static void applyEnterAnimation(Activity a) { forwardTransition(a); }
    public static void applyEnterTransition(Activity a) { forwardTransition(a); }
    public static void applyOpenTransition(Activity a) { forwardTransition(a); }
    public static void animateEnter(Activity a) { forwardTransition(a); }
    public static void animateForward(Activity a) { forwardTransition(a); }
    public static void animateOpen(Activity a) { forwardTransition(a); }
    public static void animateOpenExternal(Activity a) { forwardTransition(a); }
    public static void animatePush(Activity a) { forwardTransition(a); }
    public static void enter(Activity a) { forwardTransition(a); }
    public static void enterAnimation(Activity a) { forwardTransition(a); }
    public static void enterTransition(Activity a) { forwardTransition(a); }
    public static void forwardNext(Activity a) { forwardTransition(a); }
    public static void open(Activity a) { forwardTransition(a); }
    public static void playEnterAnimation(Activity a) { forwardTransition(a); }
    public static void playOpenAnimation(Activity a) { forwardTransition(a); }
    public static void slideIn(Activity a) { forwardTransition(a); }
    public static void startTransition(Activity a) { forwardTransition(a); }

    // closing a screen
    public static void animateBack(Activity a) { backTransition(a); }
    public static void animateClose(Activity a) { backTransition(a); }
    public static void animateExit(Activity a) { backTransition(a); }
    public static void closeAnimation(Activity a) { backTransition(a); }
    public static void exit(Activity a) { backTransition(a); }
    public static void exitAnimation(Activity a) { backTransition(a); }
    public static void exitTransition(Activity a) { backTransition(a); }
    public static void finishAnimation(Activity a) { backTransition(a); }
    public static void finishTransition(Activity a) { backTransition(a); }
    /**
     * finish runs first so that the override applies to the transition that finish starts.
     */
    public static void finishWithTransition(Activity a) { a.finish(); backTransition(a); }
    public static void playCloseAnimation(Activity a) { backTransition(a); }
    public static void playExitAnimation(Activity a) { backTransition(a); }
    public static void slideOut(Activity a) { backTransition(a); }

    /**
     * Builds a 300 ms horizontal slide combined with a fade. The x values are fractions of the
     * view's own width: 1f starts one full width to the right, -1f one width to the left, and y
     * stays at 0.
     */
    private static Animation slide(float fromX, float toX, float fromAlpha, float toAlpha) {
        // true makes both parts of the set share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(300);
        // fillAfter keeps the last frame, so a view that slid out stays off its place and
        // transparent after the animation ends.
        set.setFillAfter(true);
        return set;
    }

    /** A view slides in from the right and fades in. */
    public static Animation createShowAnim(Context context) {
        // x goes from 1f (one width to the right) to 0f, and alpha goes from 0 to 1.
        return slide(1f, 0f, 0f, 1f);
    }

    /** A view slides in from the left (right-to-left layouts). */
    public static Animation createShowRtlAnim(Context context) {
        return slide(-1f, 0f, 0f, 1f);
    }

    /** A view slides out to the left (right-to-left layouts). */
    public static Animation createHideRtlAnim(Context context) {
        // Ends at -1f with alpha 0. Because of fillAfter, the view stays hidden until its
        // animation is cleared.
        return slide(0f, -1f, 1f, 0f);
    }

    /** A view fades and grows in from below. */
    public static Animation createShowAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        // Only y moves, from one view height below (1f) to its own place, while alpha goes from 0
        // to 1. No scaling is applied.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(300);
        // There is no fillAfter, so the view returns to its normal state when the set ends. For a
        // show animation that normal state is the same as the final frame.
        return set;
    }

    /**
     * Another name for createShowAnimation, giving the same animation.
     */
    public static Animation showAnimation(Context context) {
        return createShowAnimation(context);
    }

    /** A view fades out downwards and stays hidden. */
    public static Animation hideAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(300);
        // fillAfter keeps the view at the lowered, transparent final frame. The view itself stays
        // laid out until the caller changes its visibility.
        set.setFillAfter(true);
        return set;
    }
}
