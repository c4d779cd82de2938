package com.dorrorel.dinner.tools;

/** A number with at most two decimals, for request parameters. */
public class NumberFormatUtil {
    public static String format(String number) {
        return PriceFormatter.formatPrice(number);
    }
}
