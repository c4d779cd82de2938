package com.dorrorel.dinner.tools;

import android.util.Log;

/** App log under one tag; the method names are the levels the code uses. */
public class Logger {
    public static final String TAG = "Mulazim";

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logDebug(Object msg) {
        debug(msg);
    }

    public static void log(Object msg) {
        debug(msg);
    }

    public static void print(Object msg) {
        debug(msg);
    }

    public static void trace(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(Object msg) {
        info(msg);
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Object msg) {
        e(msg);
    }

    /** Failure: logged as an error with the stack of the caller. */
    public static void f(Object msg) {
        Log.e(TAG, String.valueOf(msg), new Throwable("at"));
    }
}
