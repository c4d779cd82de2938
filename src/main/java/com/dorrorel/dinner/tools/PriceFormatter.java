package com.dorrorel.dinner.tools;

import java.math.BigDecimal;

/**
 * Display forms: prices without trailing zeros ("24.0" -> "24", "12.50" -> "12.5", two decimals
 * at most), times as "HH:mm", and the index letter of a name.
 */
public class PriceFormatter {

    /** A number as a price, a "HH:mm:ss" time as "HH:mm", any other text as its index letter. */
    public static String format(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim();
        if (t.matches("-?\\d+(\\.\\d+)?")) {
            return formatPrice(t);
        }
        if (t.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
            return formatTime(t);
        }
        return getFirstLetter(t);
    }

    public static String formatPrice(String s) {
        try {
            BigDecimal value = new BigDecimal(s.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (Exception e) {
            return s == null ? "" : s;
        }
    }

    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        return t.matches("\\d{1,2}:\\d{2}:\\d{2}") ? t.substring(0, t.lastIndexOf(':')) : t;
    }

    /** Upper-case first character of a name (index header); "#" for an empty one. */
    public static String getFirstLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        return name.trim().substring(0, 1).toUpperCase();
    }
}
