/*
 * Keeps the older name: construction registers the layout listener as the parent class does, and
 * setListener only forwards.
 */
package com.dorrorel.dinner.util;

import android.app.Activity;

/** Older name of KeyboardHeightWatcher. */
public class SoftKeyboardWatcher extends KeyboardHeightWatcher {

    public SoftKeyboardWatcher(Activity activity) {
        super(activity);
    }

    public void setListener(OnKeyboardChangeListener listener) {
        setOnKeyboardChangeListener(listener);
    }
}
