/*
 * Dialog whose row clicks all go to one onClick, which closes the dialog first and then dispatches
 * on the clicked view to ShareDialogListener or ConfirmListener. The Cancel button reaches the
 * same onClick but matches no row, so it only closes the dialog.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.ConfirmListener;

/**
 * Up to three option rows and Cancel. By default it offers camera / album (first / second option);
 * setTwoOptions shows the first and last rows, setThreeOptions all three. The middle row goes to the
 * ConfirmListener when one is given, otherwise to onSecondOption. Any row closes the dialog.
 */
public class CallOptionsDialog extends Dialog implements View.OnClickListener {
    private final ShareDialogListener listener;
    private final ConfirmListener middleListener;
    private final TextView first;
    private final TextView second;
    private final TextView last;

    public CallOptionsDialog(Context context, int theme, ShareDialogListener listener) {
        // Without a middle listener, the second row calls onSecondOption.
        this(context, theme, listener, null);
    }

    public CallOptionsDialog(Context context, int theme, ShareDialogListener listener, ConfirmListener middleListener) {
        super(context, theme);
        this.listener = listener;
        this.middleListener = middleListener;
        setContentView(R.layout.dialog_options);
        first = (TextView) findViewById(R.id.first_tv);
        second = (TextView) findViewById(R.id.second_tv);
        last = (TextView) findViewById(R.id.third_tv);
        // Default camera and gallery texts; setTwoOptions or setThreeOptions replaces them.
        first.setText(R.string.dialog_camera);
        second.setText(R.string.dialog_gallery);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        last.setOnClickListener(this);
        findViewById(R.id.dialog_negativebutton).setOnClickListener(this);
    }

    public void setTwoOptions(String firstText, String lastText) {
        setThreeOptions(firstText, null, lastText);
    }

    public void setThreeOptions(String firstText, String secondText, String lastText) {
        first.setText(firstText);
        second.setText(secondText);
        // A null middle text hides the row; for example, setTwoOptions("Call", "SMS") leaves only
        // the first and last rows visible.
        second.setVisibility(secondText == null ? View.GONE : View.VISIBLE);
        last.setText(lastText);
        // The last row is made visible here, so it shows once either setter is called.
        last.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so a callback that opens another dialog or screen does not
        // find this one still showing.
        dismiss();
        // With no ShareDialogListener, only the middle row with a middleListener goes on; every
        // other click, Cancel included, just closes the dialog.
        if (listener == null && (v != second || middleListener == null)) {
            return;
        }
        if (v == first) {
            listener.onFirstOption();
        } else if (v == second) {
            // The middleListener takes priority over onSecondOption, so only one of them runs.
            if (middleListener != null) {
                middleListener.onConfirm();
            } else {
                listener.onSecondOption();
            }
        } else if (v == last) {
            listener.onLastOption();
        }
    }
}
