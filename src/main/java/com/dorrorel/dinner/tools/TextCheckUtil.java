package com.dorrorel.dinner.tools;

import java.util.regex.Pattern;

/** Input checks: symbols that are not allowed in names, addresses and search words. */
public class TextCheckUtil {
    private static final Pattern ILLEGAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]");

    public static boolean containsIllegalChars(String s) {
        return s != null && ILLEGAL.matcher(s).find();
    }

    public static boolean isIllegal(String s) {
        return containsIllegalChars(s);
    }

    public static boolean isInvalid(String s) {
        return containsIllegalChars(s);
    }
}
