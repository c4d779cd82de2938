// Stand-in for the maker's unpublished widget library (com.dorrorel.view): a Button for Uyghur text.
package com.dorrorel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UyButton extends Button {

    public UyButton(Context context) {
        super(context);
    }

    public UyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
