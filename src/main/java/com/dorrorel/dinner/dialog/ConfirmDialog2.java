/*
 * Dialog built from dialog_confirm whose buttons depend on whether a ConfirmListener is given. The
 * title methods act on the title view, and only setTitle and showTitle make it visible. The
 * listener is captured when the dialog is built and cannot be changed later.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.ConfirmListener;

/**
 * Message dialog with an optional title. With a ConfirmListener it has Cancel and OK (OK calls the
 * listener, both close it); without one it only has OK. Setters work before and after show().
 */
public class ConfirmDialog2 extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button confirmButton;
    private final Button cancelButton;

    public ConfirmDialog2(Context context, int theme, String message) {
        this(context, theme, message, null);
    }

    public ConfirmDialog2(Context context, int theme, String message, final ConfirmListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        confirmButton = (Button) findViewById(R.id.dialog_positivebutton);
        cancelButton = (Button) findViewById(R.id.dialog_negativebutton);
        messageView.setText(message);
        // With no listener, Cancel is hidden and OK just closes the dialog.
        cancelButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before calling the listener, so the listener may open a new dialog
                // without this one in front.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title clears the text, but the title view is still made visible.
        setTitleText(title == null ? null : title.toString());
        showTitle();
    }

    public void setTitleText(String title) {
        // Changes only the text; call showTitle for it to appear.
        titleView.setText(title);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }
}
