/*
 * Holds two toggle buttons, filter and sequential, with at most one of them selected. A click on a
 * selected button deselects it. A click on an unselected one clears both and then selects it. Each
 * click also reports a code to the listener: 2 for filter and 1 for sequential, on deselect as
 * well. setSelectPosition uses the same codes, and 0 clears both.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;

public class FilterButtonViews extends RelativeLayout {

    Home_Filter_Button filterButton;
    Home_Filter_Button sequentialButton;
    private OnFilterClickListener filterClickListener;

    public FilterButtonViews(final Context context) {
        super(context);
        initView(context);
    }

    public void setFilterClick(OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    /**
     * Positions other than 0, 1 and 2 are ignored and leave the selection unchanged.
     */
    public void setSelectPosition(int position) {
        if (position == 0) {
            filterButton.setSelect(false);
            sequentialButton.setSelect(false);
        } else if (position == 1) {
            filterButton.setSelect(false);
            sequentialButton.setSelect(true);
        } else if (position == 2) {
            filterButton.setSelect(true);
            sequentialButton.setSelect(false);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_buttons_view, this, true);
        filterButton = (Home_Filter_Button) findViewById(R.id.filter_filter);
        sequentialButton = (Home_Filter_Button) findViewById(R.id.sequential_filter);

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The listener is told before the toggle, so getSelect inside it still sees the
                // filter button's old state. The sequential handler below calls its listener after
                // toggling, so it sees the new state.
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick(2);
                    Logger.log("filter_filter onClick 2");
                }
                if (filterButton.getSelect()) {
                    filterButton.setSelect(false);
                } else {
                    // Both buttons are cleared first so that selecting one always deselects the
                    // other.
                    clearSelection();
                    filterButton.setSelect(true);
                }
            }
        });
        sequentialButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sequentialButton.getSelect())
                    sequentialButton.setSelect(false);
                else {
                    clearSelection();
                    sequentialButton.setSelect(true);
                }
                if (filterClickListener != null) {
                    filterClickListener.onFilterClick(1);
                }
            }
        });
    }

    public FilterButtonViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Same as clearSelection; the listener is not notified.
     */
    public void resetSelection() { clearSelection(); }

    public void clearSelection() {
        filterButton.setSelect(false);
        sequentialButton.setSelect(false);
    }
}
