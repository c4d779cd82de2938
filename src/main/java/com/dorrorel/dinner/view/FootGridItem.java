/*
 * A LinearLayout subclass that adds no behavior and has only a code constructor.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.widget.LinearLayout;

public class FootGridItem extends LinearLayout {
    public FootGridItem(Context context) {
        super(context);
    }
}
