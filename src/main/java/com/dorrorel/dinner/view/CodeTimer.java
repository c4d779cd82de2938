package com.dorrorel.dinner.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 60 s wait before an SMS code can be requested again. While counting, the button is disabled and
 * greyed, one text shows the seconds left and the other the waiting text; at the end both texts and
 * the active colour come back.
 */
public class CodeTimer extends CountDownTimer {
    private final TextView textView;
    private final TextView secondView;
    private final View button;
    private final int activeColor;
    private final int idleColor;
    private final String waitText;
    private final CharSequence originalText;
    private final CharSequence originalSecond;

    public CodeTimer(TextView textView, TextView secondView, View button, int activeColor, int idleColor,
                     String waitText) {
        super(60000, 1000);
        this.textView = textView;
        this.secondView = secondView;
        this.button = button;
        this.activeColor = activeColor;
        this.idleColor = idleColor;
        this.waitText = waitText;
        this.originalText = textView.getText();
        this.originalSecond = secondView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setClickable(false);
        textView.setText(waitText);
        textView.setTextColor(idleColor);
        secondView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        secondView.setTextColor(idleColor);
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setClickable(true);
        textView.setText(originalText);
        textView.setTextColor(activeColor);
        secondView.setText(originalSecond);
        secondView.setTextColor(activeColor);
    }
}
