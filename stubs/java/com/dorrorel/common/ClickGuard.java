// Stand-in for the maker's unpublished widget library (com.dorrorel.common).
package com.dorrorel.common;

import android.os.SystemClock;

/** Double-tap guard: true when called again within a second of the previous call. */
public class ClickGuard {
    private static final long INTERVAL_MS = 1000;
    private static long lastClick = -INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClick && now - lastClick < INTERVAL_MS; // a clock set back (a new test run) is no double tap
        lastClick = now;
        return fast;
    }
}
