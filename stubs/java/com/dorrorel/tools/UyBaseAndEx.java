// Stand-in for the maker's unpublished widget library (com.dorrorel.tools).
package com.dorrorel.tools;

/**
 * The original turned base Arabic-script Uyghur letters into the presentation ("extended") forms
 * its own font needed. The WebViews and text views here shape base letters themselves, so the
 * text is passed on as it is.
 */
public class UyBaseAndEx {

    public static String toEx(String text) {
        return text;
    }
}
