/*
 * Inflates an error layout with a message text, an icon text view and a retry area, and passes
 * taps on the retry area to retryListener when one is set. The icon is filled from the error_font
 * string resource and made visible during inflation. Only the AttributeSet constructor inflates;
 * setTextTile needs an instance built that way.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class ErrorViewOther extends LinearLayout {
    private String title;
    private RelativeLayout retryButton;
    private TextView errorText;
    private ICONResizeTextView errorIcon;
    private OnRetryListener retryListener;
    private RetryListener errorCallback;
    public ErrorViewOther(Context context) {
        super(context);
    }

    public void setOnClickRetryButton(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setTextTile(String titstr){
        TextView textView = (TextView)findViewById(R.id.error_text_tv);
        textView.setText(titstr);
    }

    public ErrorViewOther(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Stores the RetryListener as the click target too, so it must also be an OnRetryListener. It
     * replaces any listener from setOnClickRetryButton, and the latest call wins.
     */
    public void setErrorCallback(RetryListener retryListener) {
        this.errorCallback = retryListener;
        this.retryListener = retryListener;
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_errorview_other, this, true);
        this.errorText = ((TextView) this.findViewById(R.id.error_text_tv));
        this.errorIcon = ((ICONResizeTextView) this.findViewById(R.id.error_image_iv));
        // The icon is a text view, so it shows the string resource error_font rather than an
        // image.
        this.errorIcon.setText(context.getResources().getString(R.string.error_font));
        this.errorIcon.setVisibility(VISIBLE);
        this.retryButton = ((RelativeLayout) this.findViewById(R.id.retry_bt));
        // The listener field is read at click time, so a listener set after inflation still
        // receives the click.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

}
