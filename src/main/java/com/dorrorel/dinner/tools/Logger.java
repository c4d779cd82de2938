/*
 * Writes log lines under one tag at debug, verbose, info or error level, and every alias forwards
 * to one of these. f also appends the line to a per-day file.
 */
package com.dorrorel.dinner.tools;

import android.util.Log;

/** App log under one tag; the method names are the levels the code uses. */
public class Logger {
    public static final String TAG = "Mulazim";

    public static void debug(Object msg) {
        // String.valueOf lets any object be logged; null prints as "null".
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

    /** To file: logged, and appended to today's log file in AppDirectories.getLogDir (uploaded by UploadLogService). */
    public static void f(Object msg) {
        Log.i(TAG, String.valueOf(msg));
        android.content.Context app = com.dorrorel.dinner.app.MulazimApplication.getInstance();
        // Before the application object exists, only logcat gets the line.
        if (app == null) {
            return;
        }
        java.util.Date now = new java.util.Date();
        // The file is named by today's date, so each day gets its own file and later calls on the
        // same day add to it.
        java.io.File file = new java.io.File(com.dorrorel.dinner.update.AppDirectories.getLogDir(app),
                new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(now) + ".log");
        // Opened in append mode and closed after each line, so each line is written out before f
        // returns.
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, true), "UTF-8")) {
            out.write(new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(now) + " " + msg + "\n");
        } catch (java.io.IOException e) {
            // A write failure is logged, not thrown, so logging never breaks the caller.
            Log.e(TAG, "log file " + file, e);
        }
    }
}
