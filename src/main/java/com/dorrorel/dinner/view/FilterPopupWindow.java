package com.dorrorel.dinner.view;

import android.content.Context;

import com.dorrorel.dinner.dialog.ItemClickListener;

import java.util.List;

/** Food-type filter of a restaurant's menu; the listener gets the row (0 = all) and closes the popup. */
public class FilterPopupWindow extends ListPopup {
    private final ItemClickListener listener;

    public FilterPopupWindow(Context context, List<String> items, ItemClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected void onItemPicked(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
