/*
 * Shows the soft keyboard for whichever view has focus in the given activity.
 */
package com.dorrorel.dinner.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The system soft keyboard for the focused field. */
public class KeyboardUtil2 {
    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (focus != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // With no focused view there is nothing to pass to showSoftInput, so the keyboard
                // is toggled instead; SHOW_FORCED keeps it open until it is hidden explicitly.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }
}
