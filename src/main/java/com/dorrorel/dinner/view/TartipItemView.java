/*
 * A plain LinearLayout subclass with no behaviour of its own; both constructors only pass the
 * context and attributes up.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TartipItemView extends LinearLayout {
    public TartipItemView(Context context) {
        super(context);
    }

    public TartipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
