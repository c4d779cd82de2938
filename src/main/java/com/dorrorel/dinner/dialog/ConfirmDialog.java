package com.dorrorel.dinner.dialog;

import com.dorrorel.dinner.listener.ConfirmListener;

import android.content.Context;

/** Older name of the confirm dialog (declared as a field only); same behaviour as ConfirmDialog2. */
public class ConfirmDialog extends ConfirmDialog2 {

    public ConfirmDialog(Context context, int theme, String message, ConfirmListener listener) {
        super(context, theme, message, listener);
    }
}
