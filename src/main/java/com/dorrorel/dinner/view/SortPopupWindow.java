/*
 * Sort list with three rows: row positions 0 to 2 map to sort codes 1 to 3, and selected holds the
 * code, not the row.
 */
package com.dorrorel.dinner.view;

import android.content.Context;

import com.dorrorel.dinner.R;

import java.util.Arrays;

/** Restaurant sort order: 1 = recommended, 2 = nearest, 3 = most popular. */
public class SortPopupWindow extends ListPopup {
    private final OnFilterClickListener listener;
    private int selected;

    public SortPopupWindow(Context context, int selected, OnFilterClickListener listener) {
        super(context, Arrays.asList(context.getString(R.string.sort_auto), context.getString(R.string.sort_distance),
                context.getString(R.string.sort_hot)));
        this.selected = selected;
        this.listener = listener;
    }

    /** Checks the row of the current sort order. */
    public void refreshSelection() {
        // The code minus one gives the row: code 2 checks the second row, "nearest".
        listView.setItemChecked(selected - 1, true);
    }

    @Override
    protected void onItemPicked(int position) {
        // Row 2 becomes code 3. The popup closes before the listener receives the code.
        selected = position + 1;
        dismiss();
        if (listener != null) {
            listener.onFilterClick(selected);
        }
    }
}
