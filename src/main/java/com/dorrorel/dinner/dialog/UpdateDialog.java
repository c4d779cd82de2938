/*
 * Fills the shared confirm layout with the release description and turns its two buttons into a
 * plain close and an update-now action; the callback runs only from the update button.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.callback.DialogCallback;

/** New version notice: shows the release description; "update now" calls the callback. */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme, String description, final DialogCallback callback) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(description);
        // The negative button only closes; no callback is told that the update was put off.
        findViewById(R.id.dialog_negativebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button update = (Button) findViewById(R.id.dialog_positivebutton);
        // The layout's positive caption is replaced with the update-now string.
        update.setText(R.string.update_now);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls the callback if one was given.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }
}
