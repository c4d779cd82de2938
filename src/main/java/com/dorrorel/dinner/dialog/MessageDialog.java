package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorel.dinner.R;

/** Short result notice: an image over a message. The caller dismisses it (usually after a delay). */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int theme, String message, int imageRes) {
        super(context, theme);
        setContentView(R.layout.dialog_message);
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }
}
