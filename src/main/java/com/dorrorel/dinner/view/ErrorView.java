/*
 * Inflates an error layout that holds a message text and a retry area, and passes taps on the
 * retry area to retryListener when one is set. Only the AttributeSet constructor inflates the
 * layout. setTextTile and setNoMoreData look up or use the inflated children, so they need an
 * instance built that way, as layout inflation does.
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

public class ErrorView extends LinearLayout {
    private String title;
    private RelativeLayout retryButton;
    private TextView errorText;
    private OnRetryListener retryListener;
    private RetryListener errorCallback;
    public ErrorView(Context context) {
        super(context);
    }

    public void setOnClickRetryButton(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Looks the text view up by id on every call instead of using errorText; both refer to the
     * same error_text_tv view.
     */
    public void setTextTile(String titstr){
        TextView textView = (TextView)findViewById(R.id.error_text_tv);
        textView.setText(titstr);
    }

    public ErrorView(Context context, final AttributeSet attrs) {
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
        LayoutInflater.from(context).inflate(R.layout.view_errorview, this, true);
        this.errorText = ((TextView) this.findViewById(R.id.error_text_tv));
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

    /** No more data is not an error to retry: the retry button is hidden. */
    public void setNoMoreData(boolean noMoreData) {
        retryButton.setVisibility(noMoreData ? GONE : VISIBLE);
    }

    public void setShowLoading(boolean show) {

    }


}
