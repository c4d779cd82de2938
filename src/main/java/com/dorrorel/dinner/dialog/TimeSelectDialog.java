package com.dorrorel.dinner.dialog;

import android.content.Context;

import com.dorrorel.dinner.listener.ConfirmListener;
import com.dorrorel.dinner.listener.OnDialogCancelListener;
import com.dorrorel.dinner.listener.OnDialogConfirmListener;

import java.util.List;

/**
 * Delivery time slot picker. Slots whose state is not 1 are greyed out; OK reports the position
 * (ChoiceDialog convention) and leaves closing to the caller, Cancel closes.
 */
public class TimeSelectDialog extends ChoiceDialog {
    private final OnDialogCancelListener cancelListener;

    public TimeSelectDialog(Context context, int theme, String mode, List<String> times, List<Integer> states,
                            int index, final OnDialogConfirmListener confirmListener,
                            OnDialogCancelListener cancelListener) {
        super(context, theme, mode, index, times, null);
        this.states = states;
        this.cancelListener = cancelListener;
        dismissOnConfirm = false;
        setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    @Override
    protected void onCancelClick() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /** Shows the time zone (Beijing / Xinjiang time) the slots are given in. */
    public void setTimeZoneText(String text) {
        setHintText(text);
    }
}
