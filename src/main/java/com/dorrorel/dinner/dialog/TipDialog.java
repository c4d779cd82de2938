/*
 * Reuses the two-button confirm layout as a one-button notice by hiding the negative button, and
 * keeps the positive button in a field so its caption can be changed after construction.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.OnDialogConfirmListener;

/** A hint with a single action button; the button closes the dialog and calls the listener. */
public class TipDialog extends Dialog {
    private final Button button;

    public TipDialog(Context context, int theme, String message, final OnDialogConfirmListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        findViewById(R.id.dialog_negativebutton).setVisibility(View.GONE);
        button = (Button) findViewById(R.id.dialog_positivebutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before calling the listener; with a null listener the button is just a
                // close button.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setButtonText(String text) {
        button.setText(text);
    }
}
