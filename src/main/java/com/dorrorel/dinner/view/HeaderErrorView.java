/*
 * Inflates header_error_view and keeps its error text view; setErrorText writes the given message
 * into it. All three constructors inflate, so setErrorText works however the view is created.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorel.dinner.R;

public class HeaderErrorView extends RelativeLayout{
    private TextView errorText;
    public HeaderErrorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.header_error_view, this, true);
        errorText = ((TextView)findViewById(R.id.error_tv));
    }

    public void setErrorText(String error){
        errorText.setText(error);
    }

    public HeaderErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
