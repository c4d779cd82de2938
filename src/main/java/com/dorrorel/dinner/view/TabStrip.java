package com.dorrorel.dinner.view;

import android.content.Context;
import android.widget.LinearLayout;

/** The horizontal row holding the tab views of TabPageIndicator / AddressPageIndicator. */
public class TabStrip extends LinearLayout {

    public TabStrip(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
