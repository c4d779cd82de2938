/*
 * A new formatter is made on each call, because SimpleDateFormat is not safe to share between
 * threads. Locale.US keeps the digits ASCII on any device.
 */
package com.dorrorel.dinner.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Today's and yesterday's date as yyyy-MM-dd. */
public class DateTools {
    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    public static String today() {
        return format(Calendar.getInstance());
    }

    public static String yesterday() {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month back, so on the first of a month this gives the previous
        // month's last day.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(c);
    }
}
