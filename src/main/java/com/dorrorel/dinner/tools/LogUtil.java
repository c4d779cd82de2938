package com.dorrorel.dinner.tools;

/** Older name of the log helper. */
public class LogUtil {
    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void logText(String msg) {
        Logger.log(msg);
    }
}
