/*
 * Builds a three-row options dialog from the shared options layout and sends every tap through one
 * click handler; each tap closes the dialog, and only the two option rows reach the listener.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.R;

/** Share target picker: WeChat friend (first option) or WeChat Moments (second option), and Cancel. */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private final ShareDialogListener listener;
    private final TextView friend;
    private final TextView timeline;

    public ShareDialog(Context context, int theme, ShareDialogListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dialog_options);
        friend = (TextView) findViewById(R.id.first_tv);
        timeline = (TextView) findViewById(R.id.second_tv);
        friend.setText(R.string.share_wechat_friend);
        timeline.setText(R.string.share_wechat_timeline);
        friend.setOnClickListener(this);
        timeline.setOnClickListener(this);
        findViewById(R.id.dialog_negativebutton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the dialog before the listener runs, including Cancel, which matches
        // neither branch below and so only closes.
        dismiss();
        // A null listener turns both options into plain close buttons.
        if (listener != null && v == friend) {
            listener.onFirstOption();
        } else if (listener != null && v == timeline) {
            listener.onSecondOption();
        }
    }
}
