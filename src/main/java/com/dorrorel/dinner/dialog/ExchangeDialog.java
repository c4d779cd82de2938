package com.dorrorel.dinner.dialog;

import android.content.Context;

import com.dorrorel.dinner.listener.ConfirmListener;

import java.util.List;

/** Pick how many points to exchange; same wheel position convention as ChoiceDialog. */
public class ExchangeDialog extends ChoiceDialog {

    public ExchangeDialog(Context context, int theme, String mode, List<String> items, ConfirmListener listener) {
        super(context, theme, mode, items, listener);
    }

    public int getSelectedIndex() {
        return getSelectedPosition();
    }
}
