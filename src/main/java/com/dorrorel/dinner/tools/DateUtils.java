/*
 * Builds today's date as a single sortable integer.
 */
package com.dorrorel.dinner.tools;

import java.util.Calendar;

public class DateUtils {
    /** Today as yyyyMMdd, e.g. 20240131. */
    public static int getToday() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so +1 makes January 1.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
