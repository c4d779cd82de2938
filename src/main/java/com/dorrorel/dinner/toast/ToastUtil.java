/*
 * Shows short toasts from either text or an int. Every overload, whatever its name, ends in
 * show(Context, CharSequence), and int arguments first go through text() to become a string. A
 * null context or null text shows nothing and returns null, so callers must allow for a null
 * Toast.
 */
package com.dorrorel.dinner.toast;

import android.content.Context;
import android.widget.Toast;

import com.dorrorel.dinner.R;

/**
 * Short toasts. An int argument is either a string resource or a status code: 1 = done
 * successfully, anything else = failed.
 */
public class ToastUtil {

    public static Toast show(Context context, CharSequence text) {
        if (context == null || text == null) {
            return null;
        }
        // Built on the application context, so the toast does not depend on the passed screen
        // staying alive.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    public static Toast show(Context context, int resOrStatus) {
        return show(context, text(context, resOrStatus));
    }

    private static String text(Context context, int resOrStatus) {
        if (context == null) {
            return null;
        }
        // Android resource ids carry the package in their top byte, so any value with nonzero top
        // eight bits is looked up as a string resource; small status codes have those bits zero.
        if ((resOrStatus >>> 24) != 0) {
            return context.getString(resOrStatus);
        }
        // Status 1 gives the success text; 0 or 2, for example, gives the generic error text.
        return context.getString(resOrStatus == 1 ? R.string.ok_toast : R.string.unknown_error);
    }

    /**
     * These named variants only forward to show, so an error, warning or tip toast looks the same
     * as any other.
     */
    public static Toast showText(Context context, String text) {
        return show(context, text);
    }

    public static Toast showMessage(Context context, String text) {
        return show(context, text);
    }

    public static Toast showToast(Context context, String text) {
        return show(context, text);
    }

    public static Toast showToast(Context context, int resOrStatus) {
        return show(context, resOrStatus);
    }

    public static Toast showError(Context context, String text) {
        return show(context, text);
    }

    public static Toast showErrorToast(Context context, String text) {
        return show(context, text);
    }

    public static Toast showWarning(Context context, String text) {
        return show(context, text);
    }

    public static Toast showStatus(Context context, int status) {
        return show(context, status);
    }

    public static Toast showType(Context context, int status) {
        return show(context, status);
    }

    public static Toast showResult(Context context, int status) {
        return show(context, status);
    }

    public static Toast showSuccess(Context context, int status) {
        return show(context, status);
    }

    public static Toast showTip(Context context, int status) {
        return show(context, status);
    }
}
