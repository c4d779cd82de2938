package com.dorrorel.dinner.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** One food row of a search result card (SearchResultItemView adds and tags them). */
public class SearchFootItem extends RelativeLayout {

    public SearchFootItem(Context context) {
        super(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        addView(new TextView(context));
    }
}
