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

    /**
     * Index header of a name: its first Uyghur letter (a vowel with its hamza carrier counts as one
     * letter), its lower-case Latin initial, or the pinyin initial of a Chinese character; "#" otherwise.
     */
    public static String getFirstLetter(String name) {
        String t = name == null ? "" : name.trim();
        if (t.isEmpty()) {
            return "#";
        }
        char c = t.charAt(0);
        if (c >= 0x0600 && c <= 0x06ff) {
            return t.substring(0, c == '\u0626' && t.length() > 1 ? 2 : 1);
        }
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toLowerCase(c)) : "#";
        }
        try { // GB2312 orders its first-level characters by pinyin: where each initial's run starts
            byte[] b = String.valueOf(c).getBytes("GB2312");
            int code = b.length == 2 ? ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160 : 0;
            for (int i = 0; i < GB_INITIALS.length(); i++) {
                if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
                    return String.valueOf(GB_INITIALS.charAt(i));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // no GB2312 here: no initial
        }
        return "#";
    }

    private static final String GB_INITIALS = "abcdefghjklmnopqrstwxyz";
    private static final int[] GB_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
}
